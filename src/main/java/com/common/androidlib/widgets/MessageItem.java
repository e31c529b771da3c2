/*
 * Plain data holder for one message row with its SlideView.
 */
package com.common.androidlib.widgets;

public class MessageItem {

    public String title;

    public String msg;

    public int iconRes;

    public String time;

    public SlideView slideView;

    public MessageItem() {

    }


}
