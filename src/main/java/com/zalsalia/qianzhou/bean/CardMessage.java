/*
 * Data holder for a shared card or video list, read through the getters; any object field absent
 * from the JSON stays null.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

/**
 * Shared card or video: its items carry the name, video url, cover image and sound. Public
 * fields, as fastjson fills it.
 */
public class CardMessage {
    /**
     * Null when the answer carries no list.
     */
    public List<CardQuestionMessage> list;

    public List<CardQuestionMessage> getList() {
        return list;
    }

    /**
     * Static nested, so items exist without an enclosing CardMessage.
     */
    public static class CardQuestionMessage {
        public String name;
        public String url;
        public String cover;
        public String sound;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getSound() {
            return sound;
        }
    }
}
