/*
 * Shows one row per day with the day, its formatted point total and a nested vertical list of that
 * day's detail entries. Each holder keeps its own detail list and one ChinesePokerChildAdapter
 * that reads it, so a rebind refills that list and notifies the child adapter rather than building
 * a new one. The pull-refresh helper reaches the backing list through getAdapterDates and asks for
 * a full redraw through notifyChange.
 */
package com.zalsalia.qianzhou.photo.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ChinesePokerAdapter extends RecyclerView.Adapter<ChinesePokerAdapter.ViewHolderPokerTitle>
	implements PullRefreshLoadMoreHelper.IAdapter {

	private Context mContext;
	private List<ChinesePokerBean.ChinesePokerList> objects;
	public static final int ITEM_TYPE = 100;

	public ChinesePokerAdapter(Context context, List<ChinesePokerBean.ChinesePokerList> objects) {
		this.mContext = context;
		this.objects = objects;

	}

	@Override
	public int getItemCount() {
		return (null == objects) ? 0 : objects.size();
	}

	@Override
	public ViewHolderPokerTitle onCreateViewHolder(ViewGroup parent, int itemViewType) {
		// The constructor's context is replaced by the parent's before inflating, and
		// onBindViewHolder later reads resources through this same field.
		mContext = parent.getContext();
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_title, parent, false);
		return new ViewHolderPokerTitle(view);
	}

	@Override
	public void onBindViewHolder(ViewHolderPokerTitle holder, int position) {
		final ChinesePokerBean.ChinesePokerList entity = objects.get(position);
		holder.item_time.setText(entity.getDay());
		String format = mContext.getResources().getString(R.string.format_point);
		// The day's points are turned into a string first and then substituted into the
		// format_point resource.
		String str = "" + entity.getDay_points();
		String points = String.format(format, str);
		holder.item_points.setText(points);
		// The list must be refilled before the child adapter is created or notified, because that
		// adapter reads this same list object; getDetail() must not return null here or addAll
		// throws.
		holder.list.clear();
		holder.list.addAll(entity.getDetail());
		// The first bind of a holder builds the nested adapter and its vertical layout manager
		// once; later binds of the recycled holder take the else branch and only refresh it.
		if (holder.mRvAdapter == null) {
			holder.mRvAdapter = new ChinesePokerChildAdapter(mContext, holder.list, position);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			holder.item_recycler.setLayoutManager(layoutManager);
			holder.item_recycler.setAdapter(holder.mRvAdapter);
		} else {
			holder.mRvAdapter.setPosition(position);
			holder.mRvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyChange() {
		notifyDataSetChanged();
	}

	@Override
	public List getAdapterDates() {
		// Returns the live list rather than a copy, so edits made through it appear after
		// notifyChange.
		return objects;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row has this one view type, so any holder can be reused for any position.
		return ITEM_TYPE;
	}

	public static class ViewHolderPokerTitle extends RecyclerView.ViewHolder {
		public TextView item_time;
		public TextView item_points;
		public RecyclerView item_recycler;
		private List<ChinesePokerBean.ChinesePokerDetail> list = new ArrayList<>();
		private ChinesePokerChildAdapter mRvAdapter;

		public ViewHolderPokerTitle(View itemView) {
			super(itemView);
			item_time = (TextView) itemView.findViewById(R.id.kaka_car_item_time);
			item_points = (TextView) itemView.findViewById(R.id.kaka_car_item_points);
			item_recycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
		}

	}

}
