/*
 * Shows files in a grid or list, each with a name, an icon loaded by URL, an upload-state marker
 * and a selection marker. The selection marker is visible only while select mode is on, and
 * isSelectState turns the mode on or off for every row at once. The pull-refresh helper works on
 * the inherited data list through getAdapterDates and redraws through notifyChange.
 */
package com.zalsalia.qianzhou.photo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.utils.CommonAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.base.ViewHolder;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.utils.GlideUtil;

import java.util.List;

public class PhotoFileRecyclerAdapter extends CommonAdapter<PhotoFileBean> implements PullRefreshLoadMoreHelper.IAdapter {
	private boolean isShowCheck = false;
	/**
	 * Field initializers run after the superclass constructor, so the inherited mContext is
	 * already set when this is read.
	 */
	private Resources mRes = mContext.getResources();
	private Drawable defualtDrawable = mRes.getDrawable(R.drawable.photo_folder_icon);

	public PhotoFileRecyclerAdapter(Context context, List<PhotoFileBean> list) {
		super(context, R.layout.fragment_photo_list_item, list);
	}


	@Override
	protected void convert(ViewHolder holder, PhotoFileBean item, int position) {
		if (item == null) {
			return;
		}
		ImageView ivFileState = holder.getView(R.id.iv_file_state);
		// The marker's image is set whether or not it is visible, so it is already right when
		// select mode is turned on.
		ivFileState.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
		// Select state 0 uses photo_select_v; any other value uses photo_select_g.
		if (item.getSelect_state() == 0) {
			ivFileState.setBackgroundResource(R.drawable.photo_select_v);
		} else {
			ivFileState.setBackgroundResource(R.drawable.photo_select_g);
		}
		ImageView ivFileUploadState = holder.getView(R.id.iv_file_upload_state);
		// Only upload state 0 shows the marker; every other value hides it.
		if (item.getFile_upload_state() == 0) {
			ivFileUploadState.setVisibility(View.VISIBLE);
		} else {
			ivFileUploadState.setVisibility(View.GONE);
		}


		ImageView ivFileIcon = holder.getView(R.id.iv_file_icon);
		String url = item.getFile_image_url();
		// An empty or null URL skips loading, so the recycled icon keeps the image it already had.
		if (!TextUtils.isEmpty(url)) {
			GlideUtil.loadPath3(mContext, ivFileIcon, url);
		}
		holder.setText(R.id.tv_file_name, item.getFile_name());
	}

	@Override
	public void notifyChange() {
		notifyDataSetChanged();
	}

	@Override
	public List getAdapterDates() {
		// The inherited data list is returned as is, so changes made by the helper go straight
		// into what is shown.
		return mDatas;
	}

	public void isSelectState(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}
}
