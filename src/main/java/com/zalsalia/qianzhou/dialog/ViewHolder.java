/*
 * Wraps a dialog's inflated root view and caches child lookups by id, with helpers that set text,
 * text colour, background and click listeners on those children.
 */
package com.zalsalia.qianzhou.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private View convertView;
    /**
     * Keyed by view id and filled lazily by getView.
     */
    private SparseArray<View> views;

    private ViewHolder(View convertView) {
        this.convertView=convertView;
        views=new SparseArray<>();
    }
    public static ViewHolder create(View convertView){
        return new ViewHolder(convertView);
    }
    /**
     * The first call for an id searches the view tree and stores the result; later calls return
     * the stored view. A null result is stored but searched again next time, because get returns
     * null for it. The cast is unchecked, so a wrong target type fails with ClassCastException at
     * the caller.
     */
    public<T extends View>T getView(int viewId){
        View view=views.get(viewId);
        if(view==null){
            view= convertView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T)view;
    }

    public View getConvertView() {
        return convertView;
    }
    public void setText(int viewId,String text){
        TextView tv= getView(viewId);
        tv.setText(text);
    }
    /**
     * TextView treats this int as a string resource id, not as a number to display.
     */
    public void setText(int viewId,int text){
        TextView tv= getView(viewId);
        tv.setText(text);
    }
    public void setTextColor(int viewId,int color){
        TextView tv = getView(viewId);
        tv.setTextColor(color);
    }
    public void setOnClickListener(int viewId,View.OnClickListener listener){
        getView(viewId).setOnClickListener(listener);
    }

    public void setBackgroundResource(int viewId, int res) {
        View view = getView(viewId);
        view.setBackgroundResource(res);
    }
    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }
}
