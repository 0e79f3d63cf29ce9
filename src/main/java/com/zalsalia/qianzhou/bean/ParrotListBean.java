/*
 * Groups two holders, each pairing a count with a list: one lists ParrotVoiceBean read entries,
 * the other HistoryVoiceBean entries.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

@SuppressWarnings("all")
public class ParrotListBean {

    // 分页数据
    public static class ParrotReadBean {
        public int count;
        public List<ParrotVoiceBean.ParrotReadData> list;
    }

    public static class VoiceBean {
        public int count;
        public List<HistoryVoiceBean> list;
    }
}
