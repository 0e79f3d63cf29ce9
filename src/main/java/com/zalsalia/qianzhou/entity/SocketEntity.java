/*
 * Groups two plain holders: SocketBean describes an account with a socket id, credentials, avatar,
 * unread count and a list of Chatroom messages; Chatroom holds one message with its content,
 * avatar and sender and receiver ids.
 */
package com.zalsalia.qianzhou.entity;

import java.util.ArrayList;
import java.util.List;

public class SocketEntity {

    public static class SocketBean {
        public String account;
        public String headUrl;
        public String name;
        public String socketId;
        public String pwd;
        public int newMes;
        /**
         * Starts as an empty list under either constructor, so callers can add messages without a
         * null check.
         */
        public List<Chatroom> list = new ArrayList<>();

        public SocketBean(String socketId, String name, String headUrl, String account, String pwd) {
            this.socketId = socketId;
            this.name = name;
            this.headUrl = headUrl;
            this.account = account;
            this.pwd = pwd;
        }

        public SocketBean() {
        }
    }

    public static class Chatroom {
        public String content;
        public String headUrl;
        public String receiveId;
        public String sendId;
    }
}
