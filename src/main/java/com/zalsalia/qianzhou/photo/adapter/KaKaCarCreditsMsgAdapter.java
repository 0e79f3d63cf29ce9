/*
 * Shows one row per day with the day, its formatted point total and a nested vertical list of that
 * day's credit entries. Each holder owns a list and a KaKaCarCreditsMsgChildAdapter that reads it,
 * so a rebind copies the day's entries into that list and notifies the existing child adapter. The
 * pull-refresh helper gets the backing list through getAdapterDates and redraws through
 * notifyChange.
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
import com.zalsalia.qianzhou.photo.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

public class KaKaCarCreditsMsgAdapter extends RecyclerView.Adapter<KaKaCarCreditsMsgAdapter.ViewHolderTitle>
	implements PullRefreshLoadMoreHelper.IAdapter {

	private Context mContext;
	private List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild> objects;
	public static final int ITEM_TYPE = 100;

	public KaKaCarCreditsMsgAdapter(Context context, List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild> objects) {
		this.mContext = context;
		this.objects = objects;

	}

	@Override
	public int getItemCount() {
		return (null == objects) ? 0 : objects.size();
	}

	@Override
	public ViewHolderTitle onCreateViewHolder(ViewGroup parent, int itemViewType) {
		// The context is taken from the parent so that the resource lookups in onBindViewHolder
		// use the same one.
		mContext = parent.getContext();
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_title, parent, false);
		return new ViewHolderTitle(view);
	}

	@Override
	public void onBindViewHolder(ViewHolderTitle holder, int position) {
		final KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild entity = objects.get(position);
		holder.item_time.setText(entity.getDay());
		String format = mContext.getResources().getString(R.string.format_point);
		// Concatenating with an empty string turns the points into text whatever their type, and
		// the result then fills the format_point resource.
		String str = "" + entity.getDay_points();
		String points = String.format(format, str);
		holder.item_points.setText(points);
		// The child adapter reads this same list object, so it has to be cleared and refilled
		// before that adapter is built or notified; getList() must not return null or addAll
		// throws.
		holder.list.clear();
		holder.list.addAll(entity.getList());
		// The nested adapter and its vertical layout manager are made only on the holder's first
		// bind; after that only the stored position and the data change.
		if (holder.mRvAdapter == null) {
			holder.mRvAdapter = new KaKaCarCreditsMsgChildAdapter(mContext, holder.list, position);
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
		// The live list is handed out, so the helper can change it and then call notifyChange.
		return objects;
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, so every holder can be reused for any day.
		return ITEM_TYPE;
	}

	public static class ViewHolderTitle extends RecyclerView.ViewHolder {
		public TextView item_time;
		public TextView item_points;
		public RecyclerView item_recycler;
		private List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList> list = new ArrayList<>();
		private KaKaCarCreditsMsgChildAdapter mRvAdapter;

		public ViewHolderTitle(View itemView) {
			super(itemView);
			item_time = (TextView) itemView.findViewById(R.id.kaka_car_item_time);
			item_points = (TextView) itemView.findViewById(R.id.kaka_car_item_points);
			item_recycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
		}

	}

}
