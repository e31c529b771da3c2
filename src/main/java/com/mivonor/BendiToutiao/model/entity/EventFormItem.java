/*
 * Holds one field of an event form as plain data: a name, a key, a type and a keyboard setting,
 * all as text, plus a nested Value that carries an option array. Each property is a bare getter
 * and setter pair with no checks, so any of them may be null.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class EventFormItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String key;
    private String type;
    private String keyboard;
    /**
     * Stays null unless setValue is called, so read it with a null check before calling getOption.
     */
    private Value value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * The choices of a radio or check field.
     */
    public static class Value implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The setter keeps the caller's array itself, not a copy, so later edits to that array
         * show through getOption.
         */
        private String[] option;

        public String[] getOption() {
            return option;
        }

        public void setOption(String[] option) {
            this.option = option;
        }
    }
}
