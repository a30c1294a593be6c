/*
 * Holds one network message (id, type, sender, receiver, title, binary content, send time, reply
 * flag and string attributes) and converts it to and from a length-prefixed tagged byte frame.
 * getBytes writes a 4-byte body length followed by entries that each start with a one-byte
 * MessageFlag code, and parse walks those entries back into a new Message. parse returns null for
 * any frame whose lengths run past the array or do not add up to the declared body length. Content
 * can be set as raw bytes, as text in a named charset, or as any object serialized to UTF-8 JSON,
 * and can be read back the same three ways.
 */
package com.calrefen.net;

import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.ByteUtils;
import com.calrefen.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Message {

    public static final String TYPE_DEFAULT        = "default";        //默认类型
    public static final String TYPE_CLIENT         = "client";         //消息内容是客户端
    public static final String TYPE_LOCATION       = "location";       //消息内容是位置
    public static final String TYPE_NOTIFICATION   = "notification";   //消息内容是系统通知
    public static final String TYPE_WHO_ONLINE     = "online_clients"; //获取在线的设备通知

    private String  messageId;        //消息ID
    private String  type;             //消息类型
    private String  sender;           //发件人的地址
    private String  receiver;         //收件人的地址
    private String  title;            //标题
    private byte[]  content;          //具体的内容
    /**
     * Left null means "now" when read through getSendTime.
     */
    private Date    sendTime;         //消息的发送时间
    private boolean requiredReply;    //发送后是否需要等待回复
    /**
     * Created on the first setAttribute call; a LinkedHashMap keeps insertion order, so getBytes
     * writes attributes in the order they were set.
     */
    private Map<String, String> attributes;

    public Message() {

    }

    public Message(String type, byte[] content, boolean requiredReply){
        this.type     = type;
        this.content  = content;
        this.requiredReply  = requiredReply;
    }

    public Message(String type, String receiver, byte[] content, boolean requiredReply){
        this.type     = type;
        this.receiver = receiver;
        this.content  = content;
        this.requiredReply  = requiredReply;
    }

    /**
     * Null or empty text leaves content null; an unknown charset name throws before requiredReply
     * is set.
     */
    public Message(String type, String receiver, String text, String charset, boolean requiredReply) throws UnsupportedEncodingException {
        this.type     = type;
        this.receiver = receiver;

        //如果内容不是空的，发送文字消息
        if(!StringUtils.isNullOrEmpty(text))
            this.content = text.getBytes(charset);

        this.requiredReply  = requiredReply;
    }

    /**
     * Text is stored as UTF-8; if encoding fails the trace is printed and content stays null.
     */
    public Message(String type, String text, boolean requiredReply) {

        this.type     = type;

        try {
            this.setContent(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.requiredReply  = requiredReply;
    }

    /**
     * The object is serialized to JSON by setContent(Object) and stored as UTF-8 bytes; a null
     * object leaves content null.
     */
    public Message(String type, String receiver, Object objectContent, boolean requiredReply){
        this.type     = type;
        this.receiver = receiver;
        this.setContent(objectContent);
        this.requiredReply  = requiredReply;
    }

    /**
     * requiredReply stays false, so messages built here are sent without waiting for an answer.
     */
    public Message(String type, Object objectContent){
        this.type = type;
        this.setContent(objectContent);
    }

    public String getMessageId() { return messageId; }

    public void setMessageId(String messageId) { this.messageId = messageId; }

    /**
     * An unset or empty type reads as TYPE_DEFAULT, so getBytes always writes a Type entry, and a
     * message with no type comes back from parse with type "default".
     */
    public String getType() { return StringUtils.isNullOrEmpty(this.type) ? Message.TYPE_DEFAULT : this.type; }

    public void setType(String type) { this.type = type; }

    public String getSender() { return sender; }

    public void setSender(String sender) { this.sender = sender; }

    public String getReceiver() { return receiver; }

    public void setReceiver(String receiver) { this.receiver = receiver; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public byte[] getContent() { return content; }

    /**
     * Returns null, not an empty string, when content is null or has zero bytes.
     */
    public String getContent(String charset) throws UnsupportedEncodingException {
        byte[] bytes = this.getContent();
        return bytes != null && bytes.length > 0 ? new String(bytes, charset) : null;
    }

    public void setContent(byte[] content) { this.content = content; }

    /**
     * Decodes content as UTF-8 and passes that text to Json.fromJson; if the charset is rejected
     * the trace is printed and null is returned.
     */
    public <T> T getContent(Class<T> clazz) {
        T object = null;

        try {
            return (T) Json.fromJson(this.getContent("utf-8"), clazz);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same as the Class variant, but passes a type instance to Json.fromJson instead of a Class.
     */
    public <T> T getContent(T type) {
        T object = null;

        try {
            return (T) Json.fromJson(this.getContent("utf-8"), type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * A null object is ignored and earlier content is kept; otherwise the object is serialized
     * with unicode encoding switched off and stored through setContent(String, String).
     */
    public void setContent(Object objectContent) {
        if(objectContent != null) {
            Json json = new Json();
            json.setUnicodeEncode(false);
            String jsonText = json.serialize(objectContent);

            try {
                this.setContent(jsonText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty text does not clear earlier content; the old bytes stay in place.
     */
    public void setContent(String text, String charset) throws UnsupportedEncodingException {

        //如果内容不是空的，发送文字消息
        if(!StringUtils.isNullOrEmpty(text))
            this.content = text.getBytes(charset);

    }

    /**
     * When no time is set, each call returns a new current-time Date without storing it, so
     * getBytes stamps the moment of serialization.
     */
    public Date getSendTime() { return this.sendTime == null ? new Date(System.currentTimeMillis()) : this.sendTime; }

    public void setSendTime(Date sendTime) { this.sendTime = sendTime; }

    /**
     * Returns null both when the key is absent and when the stored value is null.
     */
    public String getAttribute(String key) {
        return this.attributes != null && this.attributes.containsKey(key) ? this.attributes.get(key) : null;
    }

    public void setAttribute(String key, String value) {
        if(this.attributes == null) this.attributes = new LinkedHashMap<String, String>();
        this.attributes.put(key, value);
    }

    public boolean isRequiredReply() { return requiredReply; }

    public void setRequiredReply(boolean requiredReply) { this.requiredReply = requiredReply; }

    /**
     * Wire codes for each entry of a frame; parse compares raw bytes against these values, so
     * changing one breaks frames exchanged with existing peers.
     */
    enum MessageFlag {

        MessageId(1),
        Type(2),
        Sender(3),
        Receiver(4),
        Title(5),
        Content(6),
        SendTime(7),
        RequiredReply(8),
        Attribute(9);

        private final int value;

        MessageFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Frame layout: 4-byte body length, then entries. For example, a message with only default
     * type and no content has a Type entry of 1+4+7 bytes, a SendTime entry of 9 and a
     * RequiredReply entry of 2, so the body is 23 bytes and the frame 27.
     */
    public byte[] getBytes() throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Each string field is written as flag byte, 4-byte length, UTF-8 bytes; empty fields are
        // left out entirely.
        if(!StringUtils.isNullOrEmpty(this.getMessageId())) {
            outputStream.write(MessageFlag.MessageId.getValue());
            byte[] b = this.getMessageId().getBytes("utf-8");
            outputStream.write(ByteUtils.getBytes(b.length));
            outputStream.write(b);
        }

        if(!StringUtils.isNullOrEmpty(this.getType())) {
            outputStream.write(MessageFlag.Type.getValue());
            byte[] b = this.getType().getBytes("utf-8");
            outputStream.write(ByteUtils.getBytes(b.length));
            outputStream.write(b);
        }

        if(!StringUtils.isNullOrEmpty(this.getSender())) {
            outputStream.write(MessageFlag.Sender.getValue());
            byte[] b = this.getSender().getBytes("utf-8");
            outputStream.write(ByteUtils.getBytes(b.length));
            outputStream.write(b);
        }

        if(!StringUtils.isNullOrEmpty(this.getReceiver())) {
            outputStream.write(MessageFlag.Receiver.getValue());
            byte[] b = this.getReceiver().getBytes("utf-8");
            outputStream.write(ByteUtils.getBytes(b.length));
            outputStream.write(b);
        }

        if(!StringUtils.isNullOrEmpty(this.getTitle())) {
            outputStream.write(MessageFlag.Title.getValue());
            byte[] b = this.getTitle().getBytes("utf-8");
            outputStream.write(ByteUtils.getBytes(b.length));
            outputStream.write(b);
        }

        // Content is written only when it has bytes, so empty content and null content produce the
        // same frame.
        if(this.content != null && this.content.length > 0){
            outputStream.write(MessageFlag.Content.getValue());
            //Content 由一个4字节的Int型的索引长度信息来指示
            outputStream.write(ByteUtils.getBytes(this.content.length));
            outputStream.write(this.content);
        }

        //发送时间是一个long型的数据，占8字节
        byte[] bytes = ByteUtils.getBytes(this.getSendTime().getTime());

        // SendTime has no length field, only the flag and the 8-byte millisecond value; parse
        // depends on that fixed size.
        outputStream.write(MessageFlag.SendTime.getValue());
        outputStream.write(bytes);

        // RequiredReply is always written as exactly two bytes, flag and 1 or 0, with no length.
        outputStream.write(MessageFlag.RequiredReply.getValue());
        outputStream.write(this.isRequiredReply() ? 1 : 0);

        // Each attribute is flag, key length, value length, key bytes, value bytes. For example,
        // "Hello" with "你好" takes 1+4+4+5+6 = 20 bytes; an empty value is written with length 0
        // and comes back from parse as null.
        if(attributes != null && attributes.size() > 0) {
            for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
                String key   = entry.getKey();
                String value = entry.getValue();
                byte[] keyBytes   = key.getBytes("utf-8");
                byte[] valueBytes = StringUtils.isNullOrEmpty(value) ? null : value.getBytes("utf-8");

                byte[] keyLengthBytes   = ByteUtils.getBytes(keyBytes.length);
                byte[] valueLengthBytes = ByteUtils.getBytes(valueBytes == null ? 0 : valueBytes.length);

                outputStream.write(MessageFlag.Attribute.getValue());
                outputStream.write(keyLengthBytes);
                outputStream.write(valueLengthBytes);
                outputStream.write(keyBytes);
                if(valueBytes != null) outputStream.write(valueBytes);
            }
        }

        // The prefix counts only the body bytes, not its own 4 bytes.
        byte[] data = ByteUtils.concat(ByteUtils.getBytes(outputStream.size()), outputStream.toByteArray());

        outputStream.close();

        return data;
    }

    /**
     * Returns a new Message, or null when the input is shorter than 4 bytes, the length is
     * negative or truncated, an entry overruns the array, or the entries do not sum to the body
     * length. Bytes after the body are ignored.
     */
    public static Message parse(byte[] messageBytes) throws UnsupportedEncodingException {

        if(messageBytes != null && messageBytes.length >= 4){

            Message m = null;

            //消息长度
            int bodyLength = ByteUtils.getInteger(messageBytes, 0);

            //跳过前面内容为0的字节
            int startIndex = 0;

            // Skips leading zero bytes such as the one-byte keep-alive probe SocketClient writes,
            // which receive may collect ahead of a frame. The bound keeps each 4-byte read inside
            // the array; an input of only zero bytes ends with bodyLength 0 and yields an empty
            // Message.
            while (bodyLength == 0 && messageBytes.length - 4 > startIndex){
                startIndex++;
                bodyLength = ByteUtils.getInteger(messageBytes, startIndex);
            }

            // A length larger than what remains after the prefix means a partial frame, which is
            // rejected.
            if(bodyLength < 0 || bodyLength > messageBytes.length - startIndex - 4)
                return null;

            startIndex += 4; //跳过有效消息长度的4个字节

            int readLength = 0;
            m = new Message();

            while(startIndex < messageBytes.length && readLength < bodyLength) {

                byte data = messageBytes[startIndex];

                // RequiredReply is the only entry without a length field, so it is handled before
                // a length is read.
                if(data == MessageFlag.RequiredReply.getValue()){
                    if(!fits(messageBytes, startIndex, 2))
                        return null;
                    m.setRequiredReply(messageBytes[startIndex + 1] == 1? true : false);
                    readLength+= 2;
                    startIndex += 2;
                    continue;
                }

                // Every other entry needs at least a flag byte and a 4-byte length.
                if(!fits(messageBytes, startIndex, 5))
                    return null;

                int length = ByteUtils.getInteger(messageBytes, startIndex + 1);

                // SendTime needs 9 bytes in total; all other entries need their payload in bounds.
                // Unknown flags pass this check and are skipped by the generic advance below.
                if(data == MessageFlag.SendTime.getValue()) {
                    if(!fits(messageBytes, startIndex, 9))
                        return null;
                } else if(!fits(messageBytes, startIndex + 5, length)) {
                    return null;
                }

                // This test is separate from the else-if chain; after setting the id, control
                // falls through to the generic advance.
                if(data == MessageFlag.MessageId.getValue()) {
                    m.setMessageId(new String(messageBytes, startIndex + 5, length, "utf-8"));
                }

                if(data == MessageFlag.Type.getValue()) {
                    m.setType(new String(messageBytes, startIndex + 5 , length, "utf-8"));
                }else if(data == MessageFlag.Sender.getValue()) {
                    m.setSender(new String(messageBytes, startIndex + 5, length, "utf-8"));
                }else if(data == MessageFlag.Receiver.getValue()) {
                    m.setReceiver(new String(messageBytes, startIndex + 5, length, "utf-8"));
                }else if(data == MessageFlag.Title.getValue()) {
                    m.setTitle(new String(messageBytes, startIndex + 5, length, "utf-8"));
                }else if(data == MessageFlag.Content.getValue()) {
                    m.setContent(ByteUtils.slice(messageBytes, startIndex + 5, length));
                }else if(data == MessageFlag.SendTime.getValue()) {
                    m.setSendTime(new Date(ByteUtils.getLong(messageBytes, startIndex + 1)));
                    // Setting length to 4 makes the generic step advance 5+4 = 9 bytes, the size
                    // of a SendTime entry.
                    length = 4;
                }else if(data == MessageFlag.Attribute.getValue()) {
                    if(!fits(messageBytes, startIndex, 9))
                        return null;
                    int attributeValueLength = ByteUtils.getInteger(messageBytes, startIndex + 5);
                    // The sum is taken as long, so two large lengths cannot overflow into a value
                    // that passes the bounds check.
                    if(attributeValueLength < 0 || !fits(messageBytes, startIndex + 9, (long) length + attributeValueLength))
                        return null;
                    m.setAttribute(new String(messageBytes, startIndex + 9, length, "utf-8"), attributeValueLength > 0 ? new String(messageBytes, startIndex + 9 + length, attributeValueLength, "utf-8") : null);
                    readLength   += (1 + 4 + 4 + length + attributeValueLength);
                    startIndex   += (1 + 4 + 4 + length + attributeValueLength);
                    continue;
                }

                // Flag byte, 4-byte length, then the payload.
                readLength   += (4 + 1 + length);
                startIndex   += 5 + length;
            }

            // An entry that ends past bodyLength makes readLength overshoot, and the frame is
            // rejected.
            if(readLength == bodyLength)
                return m;
        }

        return null;
    }

    /**
     * The comparison runs in long arithmetic, so offset + count cannot wrap around.
     */
    private static boolean fits(byte[] bytes, int offset, long count) {
        return offset >= 0 && count >= 0 && offset + count <= bytes.length;
    }

    /**
     * Round-trip demo: builds a message with two attributes, serializes it, parses it back and
     * logs the decoded content.
     */
    public static void main(String[] args){
        try {
            Message m = new Message("张三1", "李四2", "你好吗？你在哪里呀，abcd".getBytes("utf-8"), true);
            m.setAttribute("Hello", "你好");
            m.setAttribute("Word", "虽然 iPhone 6 以及 iPhone 6 Plus 要等到9月19日才会正式发售，不过真机已经开始出现在中国和越南。根据 Dan Tri 网站报告，iPhone 6 以及 iPhone 6 Plus 出现在越南的红河餐馆，一位美联社的记者确认了手机的真实性。");
            byte[] data = m.getBytes();
            m = Message.parse(data);
            Logger.debug(new String(m.getContent(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
