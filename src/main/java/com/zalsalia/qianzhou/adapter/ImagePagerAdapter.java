/*
 * Backs a ViewPager of zoomable images. Each page is a TouchImageView created on demand and loaded
 * from a photo's image URL. The view is also recorded in the caller-supplied mImageViews array,
 * and destroyItem later takes the view to remove from that array. The page currently shown is
 * tracked through setPrimaryItem.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.views.TouchImageView;

import java.util.List;

/**
 * 图片滚动适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    List<PhotoFileBean> list;
    ImageView[] mImageViews;
    Context mContext;

    public ImagePagerAdapter(Context context, List<PhotoFileBean> list, ImageView[] imageViews) {
        mContext = context;
        this.list = list;
        mImageViews = imageViews;
    }

    private View currentView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Cached whenever the pager settles on a page; getCurrentView returns null until the first
        // call.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView view = new TouchImageView(mContext);
        try {
            GlideUtils.loadPath3(mContext, view, list.get(position).getFile_image_url());
        } catch (Exception e) {
            LogUtils.log("Exception :" + e.getMessage());
        }
        container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a one-slot array, position 1 is stored in slot 0; otherwise the position indexes
        // the array directly.
        if (mImageViews.length == 1 && position == 1) {
            mImageViews[0] = view;
        } else {
            mImageViews[position] = view;
        }
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mImageViews[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its key.
        return view == object;
    }
}
