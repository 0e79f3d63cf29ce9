/*
 * Wraps a fixed string array for a Spinner. It uses the platform's simple spinner layouts for both
 * the closed view and the drop-down rows, and sets each row's text to 16 sp. Both overrides reuse
 * convertView when one is given and read text from the array passed to the constructor.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PhotoSpinnerAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private String[] mStringArray;

    public PhotoSpinnerAdapter(Context context, String[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        mContext = context;
        mStringArray = objects;
    }

    // 下拉列表中每一项显示的样式
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is offered; a reused view keeps its text1 and just
        // gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);

        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        tv.setTextSize(16);

        return convertView;
    }

    // Spinner 收起时显示的样式
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);
        tv.setTextSize(16);

        return convertView;
    }
}
