/*
 * Holds one message's time and content as text, both null until set.
 */
package com.h2y.android.delivery2.model;

/**
 * 消息列表的一条：时间和内容
 */
public class Message {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
