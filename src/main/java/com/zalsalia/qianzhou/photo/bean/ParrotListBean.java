/*
 * Groups two list holders, each pairing a count with a list: read entries of
 * ParrotVoiceBean.ParrotReadData, and HistoryVoiceBean entries.
 */
package com.zalsalia.qianzhou.photo.bean;

import java.util.List;

public class ParrotListBean {



    public static class ParrotReadBean{
        public int count;
        /**
         * type : 1
         * label_name : 拼音匹配
         * id : 1
         * oid : 1
         * time : 1536819051
         */

        public List<ParrotVoiceBean.ParrotReadData> list;
    }

    public static class VoiceBean {
        public int count;
        public List<HistoryVoiceBean> list;
    }

}
