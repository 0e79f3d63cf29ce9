/*
 * Fills the nested rows of one day. Each detail entry gets a title whose background is picked by
 * its type, its formatted points, its content text, and a divider below every row but the last.
 * The list it shows belongs to the outer holder and is refilled from outside, so this adapter
 * keeps no copy and re-reads the list only when it is notified.
 */
package com.zalsalia.qianzhou.photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.bean.ChinesePokerBean;

import java.util.List;

public class ChinesePokerChildAdapter extends RecyclerView.Adapter<ChinesePokerChildAdapter.ViewHolderPokerContent> {

	/**
	 * This is the outer holder's own list; the outer adapter clears and refills it and then calls
	 * notifyDataSetChanged.
	 */
	private List<ChinesePokerBean.ChinesePokerDetail> childList;
	private int ITEM_TITLE = 1;
	private int ITEM_CONTENT = 2;
	Context mContext;
	private int mPosition;

	public ChinesePokerChildAdapter(Context context, List<ChinesePokerBean.ChinesePokerDetail> list, int position) {
		this.mContext = context;
		this.childList = list;
		this.mPosition = position;
	}

	/**
	 * The outer adapter calls this on every rebind, so the stored index follows the recycled
	 * holder to its new outer row.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}

	@Override
	public ViewHolderPokerContent onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the context passed at construction, not the parent's.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_content, parent, false);
		return new ViewHolderPokerContent(view);
	}

	@Override
	public int getItemCount() {
		return (null == childList) ? 0 : childList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolderPokerContent holder, int position) {
		ChinesePokerBean.ChinesePokerDetail entity = childList.get(position);
		String format = mContext.getResources().getString(R.string.format_point);
		int type = entity.getType();
		holder.tv_item_title.setText(entity.getTitle());
		// Types 1 and 5 both get the studyone background; any type outside 1 to 5 sets no
		// background, so the view keeps whatever an earlier bind of the recycled holder gave it.
		if (type == 1) {
			holder.tv_item_title.setBackgroundResource(R.drawable.studyone);
		} else if (type == 2) {
			holder.tv_item_title.setBackgroundResource(R.drawable.studytwo);
		} else if (type == 3) {
			holder.tv_item_title.setBackgroundResource(R.drawable.studythree);
		} else if (type == 4) {
			holder.tv_item_title.setBackgroundResource(R.drawable.studyfour);
		} else if (type == 5) {
			holder.tv_item_title.setBackgroundResource(R.drawable.studyone);
		}
		// Points go through String.valueOf and into the same format_point resource that the outer
		// row uses for its day total.
		String points = String.format(format, String.valueOf(entity.getPoints()));
		holder.tv_item_points.setText(points);
		holder.tv_item_msg.setText(entity.getContent());
		// The error block is hidden for every row here, because nothing in this adapter fills
		// tv_item_error.
		holder.layout_item_error.setVisibility(View.GONE);
		// This method hides the divider only on the last row and shows it on the others. For a list
		// of 4, that is position 3.
		if (position == childList.size() - 1) {
			holder.item_line.setVisibility(View.GONE);
		} else {
			holder.item_line.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Finds each child view once when a row is inflated, so binding only sets text, backgrounds
	 * and visibility.
	 */
	public class ViewHolderPokerContent extends RecyclerView.ViewHolder {
		public LinearLayout layout_item_error;
		public TextView tv_item_title;
		public TextView tv_item_points;
		public TextView tv_item_msg;
		public TextView tv_item_error;
		public View item_line;

		public ViewHolderPokerContent(View itemView) {
			super(itemView);
			layout_item_error = (LinearLayout) itemView.findViewById(R.id.layout_item_error);
			tv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
			tv_item_points = (TextView) itemView.findViewById(R.id.tv_item_points);
			tv_item_msg = (TextView) itemView.findViewById(R.id.tv_item_msg);
			tv_item_error = (TextView) itemView.findViewById(R.id.tv_item_error);
			item_line = itemView.findViewById(R.id.item_line);
		}

	}
}
