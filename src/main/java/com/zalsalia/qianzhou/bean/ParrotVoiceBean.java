/*
 * Container for two static nested holders with public fields: a read entry, used in
 * ParrotListBean's lists, and a start voice with image, file, name, id and an is_current flag.
 */
package com.zalsalia.qianzhou.bean;

public class ParrotVoiceBean {

    // 新的即可语音
    public static class ParrotReadData {
        public int id;
        public int oid;
        public String label_name;
        public int type;
        public String time;
    }

    // 首页语音
    public static class GetStartVoice {
        public String img;
        public String file;
        public String sound_name;
        public int id;
        public int is_current;
    }
}
