package com.dortatra.smartutils.entity;

/**
 * 消息结果
 *
 */
public class MessageResult {
}
