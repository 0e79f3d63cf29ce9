/*
 * Fills the nested credit rows of one day, and the layout of each row depends on the entry type.
 * Type 1 lists category and content pairs, type 2 shows one content text, and type 3 lists the
 * correct items and shows a separate error block when wrong items exist. The list is shared with
 * the outer holder and refilled from outside, then shown again after notifyDataSetChanged.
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
import com.zalsalia.qianzhou.photo.bean.KaKaCarCreditsMsgBean;

import java.util.List;

public class KaKaCarCreditsMsgChildAdapter extends RecyclerView.Adapter<KaKaCarCreditsMsgChildAdapter.ViewHolderContent> {

	/**
	 * This is the outer holder's list; this adapter never changes it.
	 */
	private List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList> childList;
	private int ITEM_TITLE = 1;
	private int ITEM_CONTENT = 2;
	Context mContext;
	private int mPosition;

	public KaKaCarCreditsMsgChildAdapter(Context context, List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList> list, int position) {
		this.mContext = context;
		this.childList = list;
		this.mPosition = position;
	}

	/**
	 * Called by the outer adapter on each rebind, because the holder, and with it this adapter,
	 * may now belong to a different day.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}

	@Override
	public ViewHolderContent onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_content, parent, false);
		return new ViewHolderContent(view);
	}

	@Override
	public int getItemCount() {
		return (null == childList) ? 0 : childList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolderContent holder, int position) {
		KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList entity = childList.get(position);
		String format = mContext.getResources().getString(R.string.format_point);
		int type = entity.getType();
		// Types other than 1, 2 and 3 match no case, so the recycled view keeps the title, points
		// and message of its previous bind, and only the divider is updated.
		switch (type) {
			case 1:
				holder.tv_item_title.setText(mContext.getResources().getString(R.string.cognition));
				holder.tv_item_title.setBackgroundResource(R.drawable.studyone);
				// getData() must return non-null for each handled type, because its points are
				// read straight away.
				KaKaCarCreditsMsgBean.KaKaCarCreditsMsgListChild data = entity.getData();
				String points = String.format(format, String.valueOf(data.getPoints()));
				holder.tv_item_points.setText(points);
				List<KaKaCarCreditsMsgBean.GrowthChildBean> list = data.getList();
				StringBuilder builder = new StringBuilder();
				// Each entry becomes "name:  content" plus a newline; for two entries A/x and B/y
				// the text is "A:  x\nB:  y\n", with a trailing newline.
				for (KaKaCarCreditsMsgBean.GrowthChildBean bean : list) {
					builder.append(bean.getCate_name() + ":  ");
					builder.append(bean.getContent());
					builder.append("\n");
				}
				String msg = builder.toString();
				holder.tv_item_msg.setText(msg);
				// Each case sets the error block's visibility itself, since a recycled holder may
				// still show the block from an earlier type 3 bind.
				holder.layout_item_error.setVisibility(View.GONE);
				break;
			case 2:
				holder.tv_item_title.setText(mContext.getResources().getString(R.string.video));
				holder.tv_item_title.setBackgroundResource(R.drawable.studythree);
				KaKaCarCreditsMsgBean.KaKaCarCreditsMsgListChild data2 = entity.getData();
				String points2 = String.format(format, String.valueOf(data2.getPoints()));
				holder.tv_item_points.setText(points2);
				// Type 2 has no item list and shows the content string as it is.
				holder.tv_item_msg.setText(data2.getContent());
				holder.layout_item_error.setVisibility(View.GONE);
				break;
			case 3:
				holder.tv_item_title.setText(mContext.getResources().getString(R.string.challenge));
				holder.tv_item_title.setBackgroundResource(R.drawable.studytwo);
				KaKaCarCreditsMsgBean.KaKaCarCreditsMsgListChild data3 = entity.getData();
				String points3 = String.format(format, String.valueOf(data3.getPoints()));
				holder.tv_item_points.setText(points3);
				// Only the correct items are listed in the message text, using the same format as
				// type 1.
				List<KaKaCarCreditsMsgBean.GrowthChildBean> right_list = data3.getRight_list();
				StringBuilder builder3 = new StringBuilder();
				for (KaKaCarCreditsMsgBean.GrowthChildBean bean : right_list) {
					builder3.append(bean.getCate_name() + ":  ");
					builder3.append(bean.getContent());
					builder3.append("\n");
				}
				String msg3 = builder3.toString();
				holder.tv_item_msg.setText(msg3);
				String error_str = data3.getWrong_list();
				// Only null hides the block; an empty string still shows it with no text.
				if (error_str != null) {
					holder.layout_item_error.setVisibility(View.VISIBLE);
					holder.tv_item_error.setText(error_str);
				} else {
					holder.layout_item_error.setVisibility(View.GONE);
				}
				break;
		}
		// The divider is hidden only on the last entry and shown on the others.
		if (position == childList.size() - 1) {
			holder.item_line.setVisibility(View.GONE);
		} else {
			holder.item_line.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Finds each child view once when a row is inflated, so each bind only sets text, backgrounds
	 * and visibility.
	 */
	public class ViewHolderContent extends RecyclerView.ViewHolder {
		public LinearLayout layout_item_error;
		public TextView tv_item_title;
		public TextView tv_item_points;
		public TextView tv_item_msg;
		public TextView tv_item_error;
		public View item_line;

		public ViewHolderContent(View itemView) {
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
