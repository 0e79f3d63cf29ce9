/*
 * Shows saved voice recordings, one row per entry, with a name, an id and the total duration. A
 * select mode switched by isSelectState shows or hides, for every row at once, a check icon that
 * reflects each entry's selected flag, together with the seek bar area. The pull-refresh helper
 * reaches the list through getAdapterDates and redraws through notifyChange.
 */
package com.zalsalia.qianzhou.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.utils.CommonAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.base.ViewHolder;
import com.zalsalia.qianzhou.photo.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.List;

public class ParrotHistoricalAdapter extends CommonAdapter<HistoryVoiceBean> implements PullRefreshLoadMoreHelper.IAdapter {
	Context mContext;
	/**
	 * This list is kept next to the one given to the superclass; row count and binding both read
	 * this one.
	 */
	private List<HistoryVoiceBean> hList;
	private boolean isShowCheck = false;

	public ParrotHistoricalAdapter(Context context, List<HistoryVoiceBean> list) {
		super(context, R.layout.parrot_item_voice, list);
		this.mContext = context;
		this.hList = list;
	}

	@Override
	public void notifyChange() {
		notifyDataSetChanged();
	}

	@Override
	public List getAdapterDates() {
		return hList;
	}

	@Override
	public int getItemCount() {
		// Counts from this adapter's own list, and a null list gives zero rows.
		return (hList == null) ? 0 : hList.size();
	}

	/**
	 * Every row is rebound, because the mode changes the visibility of views in all rows.
	 */
	public void isSelectState(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(ViewHolder holder, HistoryVoiceBean item, int position) {
		// A null entry leaves the recycled row exactly as its previous bind left it.
		if (item == null) {
			return;
		}
		RelativeLayout seekbarLayout = holder.getView(R.id.parrot_seekbar_layout);
		TextView tvCurrentTime = holder.getView(R.id.tv_current_time);
		TextView tvTotalTime = holder.getView(R.id.tv_total_time);
		TextView tvVoiceName = holder.getView(R.id.tv_voice_name);
		TextView tvVoiceTime = holder.getView(R.id.tv_voice_time);

		ImageView ivCheck = holder.getView(R.id.iv_check);
		ImageView tvVoicePlay = holder.getView(R.id.tv_voice_play);
		SeekBar seekBar = holder.getView(R.id.item_seekBar);
		final HistoryVoiceBean entity = hList.get(position);
		// The name shows the label with the oid in brackets; label "A" and oid 7 give "A(7)".
		tvVoiceName.setText(entity.getLabel_name() + "(" + entity.getOid() + ")");
		tvVoiceTime.setText(entity.getId());
		tvTotalTime.setText(entity.getDuration());


		// The check icon is only shown in select mode; outside it, the selected flag is not read
		// at all.
		if (isShowCheck) {

			if (entity.isSelect()) {
				ivCheck.setBackgroundResource(R.drawable.photo_select_v);
			} else {
				ivCheck.setBackgroundResource(R.drawable.photo_select_g);
			}
			ivCheck.setVisibility(View.VISIBLE);
			seekbarLayout.setVisibility(View.VISIBLE);
		} else {
			ivCheck.setVisibility(View.GONE);
			seekbarLayout.setVisibility(View.GONE);
		}
	}
}
