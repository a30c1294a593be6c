/*
 * Identity holder with setters only; the socket server stores one per connection, taken from the
 * content of that peer's message.
 */
package com.calrefen.net;

/**
 * 连接到服务器的客户端身份,以 Message.TYPE_CLIENT 消息发送
 */
public class Client {

    private String type;
    private String name;
    private String uuid;

    public void setType(String type) { this.type = type; }

    public void setName(String name) { this.name = name; }

    public void setUuid(String uuid) { this.uuid = uuid; }
}
