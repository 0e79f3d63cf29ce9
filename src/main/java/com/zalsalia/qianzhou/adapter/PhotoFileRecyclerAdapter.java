/*
 * Binds photo file entries into cells. Each cell gets a selection mark shown only in selection
 * mode, an upload-state badge, a thumbnail and the file name. The thumbnail comes from
 * GlideUtils.loadPath3 when the entry has an image URL, and otherwise from one folder-icon
 * drawable loaded once per adapter. isSelectState toggles selection mode for all rows, and
 * notifyChange and getAdapterDates serve PullRefreshLoadMoreHelper.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.base.CommonAdapter;
import com.zalsalia.qianzhou.adapter.base.ViewHolder;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.List;

public class PhotoFileRecyclerAdapter extends CommonAdapter<PhotoFileBean> implements PullRefreshLoadMoreHelper.IAdapter {
    private boolean isShowCheck = false;

    /**
     * These initializers run after the CommonAdapter constructor returns, so they depend on
     * mContext being set there.
     */
    private Resources mRes = mContext.getResources();
    private Drawable defualtDrawable = mRes.getDrawable(R.drawable.photo_folder_icon);

    public PhotoFileRecyclerAdapter(Context context, List<PhotoFileBean> list) {
        super(context, R.layout.adapter_photo_file_item, list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, PhotoFileBean photoFileBean, int position) {
        if (photoFileBean == null) {
            return;
        }

        ImageView tv_file_state = viewHolder.getView(R.id.iv_file_state);
        tv_file_state.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        // A select_state of 0 shows photo_select_v, and any other value, such as 1, shows
        // photo_select_g.
        if (photoFileBean.getSelect_state() == 0) {
            tv_file_state.setBackgroundResource(R.drawable.photo_select_v);
        } else {
            tv_file_state.setBackgroundResource(R.drawable.photo_select_g);
        }

        ImageView iv_file_uploadState = viewHolder.getView(R.id.iv_file_upload_state);
        // The upload badge is visible only when file_upload_state is 0 and is hidden for any other
        // value.
        if(photoFileBean.getFile_upload_state() == 0){
            iv_file_uploadState.setVisibility(View.VISIBLE);
        }else{
            iv_file_uploadState.setVisibility(View.GONE);
        }

        ImageView iv_file_icon = viewHolder.getView(R.id.iv_file_icon);
        String fileImageUrl = photoFileBean.getFile_image_url();

        // With an empty or null URL, the default icon is shown.
        if (!TextUtils.isEmpty(fileImageUrl)) {
            GlideUtils.loadPath3(mContext, iv_file_icon, fileImageUrl);
        } else {
            // Cancels a load still running for the row this holder showed before.
            Glide.with(mContext).clear(iv_file_icon);
            iv_file_icon.setImageDrawable(defualtDrawable);
        }

        viewHolder.setText(R.id.tv_file_name, photoFileBean.getFile_name());
    }


    /**
     * Rebinds every row so that all selection marks change together.
     */
    public void isSelectState(boolean state) {
        this.isShowCheck = state;
        notifyDataSetChanged();
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }
}
