/*
 * Feeds PhotoFileBean items to an AdapterView using the tag-based view holder pattern. getView
 * inflates adapter_photo_file_item only when no view is recycled, stores the looked-up child views
 * in a ViewHolder set as the view's tag, and reads that holder back on reuse. Each call then sets
 * the selection mark, loads the thumbnail through GlideUtils.loadPath3 and sets the file name.
 * isSelectState toggles selection marks for every row.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.utils.GlideUtils;

import java.util.List;

public class PhotoUploadAdapter extends BaseAdapter {
    public Context mContext;
    private LayoutInflater inflater;
    private List<PhotoFileBean> mList;
    /**
     * Holds whichever holder the latest getView call used, and is overwritten on each call.
     */
    ViewHolder viewHolder = null;

    private boolean  isShowCheck;

    public PhotoUploadAdapter(Context context, List<PhotoFileBean> list){
        this.mContext = context;
        this.mList   = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // mList must not be null. It is read live, so callers call notifyDataSetChanged after
        // changing it.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    public void isSelectState(boolean b){
        this.isShowCheck = b;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_photo_file_item, null);
            viewHolder.tv_file_icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
            viewHolder.tv_file_state = (ImageView) convertView.findViewById(R.id.iv_file_state);
            viewHolder.iv_file_upload_state = (ImageView) convertView.findViewById(R.id.iv_file_upload_state);
            viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);

            // The tag keeps the holder with its view, so a recycled view skips findViewById.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        PhotoFileBean fileBean = mList.get(position);
        viewHolder.tv_file_state.setVisibility(isShowCheck? View.VISIBLE:View.GONE);
        // A select_state of 0 shows photo_select_v, and any other value shows photo_select_g.
        if(fileBean.getSelect_state()==0){
            viewHolder.tv_file_state.setBackgroundResource(R.drawable.photo_select_v);
        } else{
            viewHolder.tv_file_state.setBackgroundResource(R.drawable.photo_select_g);
        }

        GlideUtils.loadPath3(mContext, viewHolder.tv_file_icon, fileBean.getFile_image_url());

        viewHolder.tv_file_name.setText(fileBean.getFile_name());

        return convertView;
    }

    class ViewHolder{
        public ImageView tv_file_icon;
        public ImageView tv_file_state;
        public ImageView iv_file_upload_state;
        public TextView tv_file_name;
    }
}
