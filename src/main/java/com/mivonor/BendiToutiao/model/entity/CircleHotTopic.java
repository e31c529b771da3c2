/*
 * Serializable topic entry holding three strings, a name, a colour and a bubble label, stored as
 * given with no parsing.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class CircleHotTopic implements Serializable
{
    /**
     * topic_name : 单车#主题3
     * color : #fa7c5a
     * bubble : #单车#
     */

    private static final long serialVersionUID = 323113301680511018L;
    private String topic_name;
    /**
     * Colour is kept as text in the form shown in the sample, and any conversion happens outside
     * this class.
     */
    private String color;
    private String bubble;

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

}
