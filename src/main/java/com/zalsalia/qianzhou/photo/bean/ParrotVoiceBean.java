/*
 * Groups two holders with public fields: a sound entry with name, image, file and an int
 * is_current, and a labelled read entry with type, ids and time.
 */
package com.zalsalia.qianzhou.photo.bean;

public class ParrotVoiceBean {

    public static  class GetStartVoice {
        public int id;
        public String sound_name;
        public String img;
        public String file;
        public int is_current;
    }

    public static class ParrotReadData {
        public int type;
        public String label_name;
        public int id;
        public int oid;
        public String time;
    }




}
