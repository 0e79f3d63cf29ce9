/*
 * Every field is a plain get and set pair with no checks. A sender fills only the fields its
 * action needs, and the others keep their defaults: null for the objects and lists, 0 for position
 * and false for show. Lists are stored as given, so a change made to a list after posting is seen
 * by whoever reads the event.
 */
package com.zalsalia.qianzhou.utils;

import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.bean.PhotoFileBean;

import java.util.List;

/**
 * EventBus message between screens: recode names the action, the other fields carry its data.
 */
public class MessageEvent {
    private String recode;
    private String result;
    private String values;
    private Object object;
    private List<PhotoFileBean> pList;
    private List<PaintingBean.PaintingChildBean> list;
    private int position;
    private boolean show;

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<PhotoFileBean> getpList() {
        return pList;
    }

    public void setpList(List<PhotoFileBean> pList) {
        this.pList = pList;
    }

    public List<PaintingBean.PaintingChildBean> getList() {
        return list;
    }

    public void setList(List<PaintingBean.PaintingChildBean> list) {
        this.list = list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
