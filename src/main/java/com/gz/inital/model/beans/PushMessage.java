/*
 * Holds one push message. id is read through getMessageId and serves as the table key. time is the
 * only field with a setter, so it can be stamped after parsing and before the message is stored.
 */
package com.gz.inital.model.beans;

/**
 * 推送消息, 由 gson 从推送的 JSON 解析, 经 FinalDb 存入 message_table, 字段 id 为主键.
 * time 为收到时的毫秒数文本.
 */
public class PushMessage {
    private int id;
    private String title;
    private String content;
    private String time;

    public int getMessageId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
