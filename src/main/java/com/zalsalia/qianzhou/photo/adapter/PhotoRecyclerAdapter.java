/*
 * Shows folders, plus one special entry that is drawn as an add button in place of a folder card.
 * Ordinary folders show a name, a file count, a cover image and a selection marker that is visible
 * only in select mode, which isSelectState switches for every row. The pull-refresh helper gets
 * the inherited list through getAdapterDates and redraws through notifyChange.
 */
package com.zalsalia.qianzhou.photo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.utils.CommonAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.base.ViewHolder;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.utils.GlideUtil;

import java.util.List;

public class PhotoRecyclerAdapter extends CommonAdapter<PhotoFolderBean> implements PullRefreshLoadMoreHelper.IAdapter {
	private boolean isShowCheck = false;
	/**
	 * The inherited mContext is set by the superclass constructor, which runs before these field
	 * initializers.
	 */
	private Resources mRes = mContext.getResources();
	private Drawable defualtDrawable = mRes.getDrawable(R.drawable.photo_folder_icon);

	public PhotoRecyclerAdapter(Context context, List<PhotoFolderBean> list) {
		super(context, R.layout.fragment_photo_mian_item, list);
	}

	@Override
	protected void convert(ViewHolder holder, PhotoFolderBean item, int position) {
		if (item == null) {
			return;
		}
		ImageView ivPhotoAdd = holder.getView(R.id.iv_photo_add);
		CardView cvFolderCardview = holder.getView(R.id.cv_folder_cardview);
		// The folder id must not be null, because equals is called on it directly.
		String folder_id = item.getFolder_id();
		// this folder id marks the entry that only shows the add button
		if (folder_id.equals("88888888")) {
			ivPhotoAdd.setVisibility(View.VISIBLE);
			cvFolderCardview.setVisibility(View.GONE);
		} else {
			// The add button is hidden on folder cards.
			ivPhotoAdd.setVisibility(View.GONE);
			cvFolderCardview.setVisibility(View.VISIBLE);
			ImageView ivFolderState = holder.getView(R.id.iv_folder_state);
			// As in the file adapter, state 0 gets photo_select_v and other states photo_select_g,
			// whatever the visibility.
			ivFolderState.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
			if (item.getSelect_state() == 0) {
				ivFolderState.setBackgroundResource(R.drawable.photo_select_v);
			} else {
				ivFolderState.setBackgroundResource(R.drawable.photo_select_g);
			}
			ImageView ivFolderIcon = holder.getView(R.id.iv_folder_icon);
			String url = item.getFolder_image_url();
			// A null or empty URL leaves the recycled icon unchanged; the literal "default" uses
			// the drawable loaded once when the adapter is built, and anything else goes to
			// GlideUtil.
			if (!TextUtils.isEmpty(url)) {
				if (url.equals("default")) {
					//  加载本地默认图片
					ivFolderIcon.setImageDrawable(defualtDrawable);
				} else {
					GlideUtil.loadPath2(mContext, ivFolderIcon, url);
				}
			}
			holder.setText(R.id.tv_folder_name, item.getFolder_name());
			// Adding an empty string turns the count into text, because a plain int passed to
			// setText can be read as a resource id.
			holder.setText(R.id.tv_folder_count, item.getFile_count() + "");
		}
	}

	@Override
	public void notifyChange() {
		notifyDataSetChanged();
	}

	@Override
	public List getAdapterDates() {
		// Returns the inherited list itself, so changes made by the helper show after
		// notifyChange.
		return mDatas;
	}

	public void isSelectState(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}
}
