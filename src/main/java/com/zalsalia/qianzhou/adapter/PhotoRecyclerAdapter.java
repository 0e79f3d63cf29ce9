/*
 * Binds photo folder entries, and the folder id decides what a cell shows. The string "88888888"
 * shows only the add icon. "77777777" shows the card with the paints layout. Any other id shows
 * the card with the folder layout, selection mark, icon, name and file count. Visibility is set in
 * both branches every time because cells are recycled between these kinds. isSelectState shows or
 * hides selection marks for all rows, and notifyChange and getAdapterDates serve
 * PullRefreshLoadMoreHelper.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.base.CommonAdapter;
import com.zalsalia.qianzhou.adapter.base.ViewHolder;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.List;

public class PhotoRecyclerAdapter extends CommonAdapter<PhotoFolderBean> implements PullRefreshLoadMoreHelper.IAdapter {
    private boolean isShowCheck = false;

    /**
     * Runs after the CommonAdapter constructor returns, so it needs mContext set by then. The
     * folder icon drawable is loaded once and given to every row whose URL is "default".
     */
    private Resources mRes = mContext.getResources();
    private Drawable defualtDrawable = mRes.getDrawable(R.drawable.photo_folder_icon);

    public PhotoRecyclerAdapter(Context context, List<PhotoFolderBean> list) {
        super(context, R.layout.adapter_photo_main_item, list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, PhotoFolderBean photoFolderBean, int position) {
        if(photoFolderBean == null){
            return;
        }

        ImageView iv_photo_add = viewHolder.getView(R.id.iv_photo_add);
        CardView cv_folder_cardview = viewHolder.getView(R.id.cv_folder_cardview);
        RelativeLayout rl_folder_layout = viewHolder.getView(R.id.rl_folder_layout);
        RelativeLayout rl_paints_layout = viewHolder.getView(R.id.rl_paints_layout);

        // getFolder_id() must not be null, since equals is called on it.
        if(photoFolderBean.getFolder_id().equals("88888888")){
            iv_photo_add.setVisibility(View.VISIBLE);
            cv_folder_cardview.setVisibility(View.GONE);
        }else{
            iv_photo_add.setVisibility(View.GONE);
            cv_folder_cardview.setVisibility(View.VISIBLE);

            if(photoFolderBean.getFolder_id().equals("77777777")){
                rl_folder_layout.setVisibility(View.GONE);
                rl_paints_layout.setVisibility(View.VISIBLE);
            } else{
                rl_folder_layout.setVisibility(View.VISIBLE);
                rl_paints_layout.setVisibility(View.GONE);

                ImageView tv_folder_state = viewHolder.getView(R.id.iv_folder_state);
                // Only ordinary folder rows get a selection mark; the two special rows have none.
                tv_folder_state.setVisibility(isShowCheck? View.VISIBLE:View.GONE);
                // A select_state of 0 shows photo_select_v, and any other value shows
                // photo_select_g.
                if(photoFolderBean.getSelect_state()==0){
                    tv_folder_state.setBackgroundResource(R.drawable.photo_select_v);
                } else{
                    tv_folder_state.setBackgroundResource(R.drawable.photo_select_g);
                }


                ImageView iv_folder_icon = viewHolder.getView(R.id.iv_folder_icon);
                String folderImageUrl = photoFolderBean.getFolder_image_url();

                // When the URL is empty or null, nothing is set on the icon. The literal "default"
                // shows the shared folder icon, and any other value is loaded through
                // GlideUtils.loadPath2.
                if (!TextUtils.isEmpty(folderImageUrl)) {
                    if (folderImageUrl.equals("default")) {
                        iv_folder_icon.setImageDrawable(defualtDrawable);
                    } else {
                        GlideUtils.loadPath2(mContext, iv_folder_icon, folderImageUrl);
                    }
                }

                viewHolder.setText(R.id.tv_folder_name, photoFolderBean.getFolder_name());
                // Concatenating with an empty string turns the count into a String for setText.
                viewHolder.setText(R.id.tv_folder_count,""+photoFolderBean.getFile_count());
            }
        }



    }

    public void isSelectState(boolean state){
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
