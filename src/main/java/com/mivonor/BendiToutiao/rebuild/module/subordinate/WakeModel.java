/*
 * A serializable data holder for a wake-up prompt: a title, a gold description, a body
 * description, and up to three buttons (left, right and a single one). Each button is a
 * ButtonModel that pairs a label with a url. Every field has a plain getter and setter with no
 * validation, so any of them may be null.
 */
package com.mivonor.BendiToutiao.rebuild.module.subordinate;

import java.io.Serializable;

public class WakeModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -2020322712869416289L;

    private String title;
    private String gold_desc;
    private String desc;
    private ButtonModel left_button;
    private ButtonModel right_button;
    private ButtonModel button;

    /**
     * Nested so that each button's label and target url travel together; WakeUpDialog shows desc
     * and routes taps to url.
     */
    public static class ButtonModel implements Serializable {

        private static final long serialVersionUID = -4216029060296804348L;
        private String desc;
        private String url;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGold_desc() {
        return gold_desc;
    }

    public void setGold_desc(String gold_desc) {
        this.gold_desc = gold_desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ButtonModel getLeft_button() {
        return left_button;
    }

    public void setLeft_button(ButtonModel left_button) {
        this.left_button = left_button;
    }

    public ButtonModel getRight_button() {
        return right_button;
    }

    public void setRight_button(ButtonModel right_button) {
        this.right_button = right_button;
    }

    public ButtonModel getButton() {
        return button;
    }

    public void setButton(ButtonModel button) {
        this.button = button;
    }
}
