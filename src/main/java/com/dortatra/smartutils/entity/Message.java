/*
 * Holds a message id, its text, and its push and creation times.
 */
package com.dortatra.smartutils.entity;

import java.util.Date;

/**
 * 描述：消息实体类
 **/
public class Message {
    private int msgId;
    private String msgContent;
    private Date pushTime;
    private Date createTime;
}
