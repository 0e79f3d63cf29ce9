/*
 * Draws one day's credit entries inside a parent day row, branching on each entry's type. Types 1
 * and 3 build their message by joining category and content pairs, and type 2 shows one content
 * string. Only type 3 can show the error block, which holds its wrong list. Titles come from the
 * cognition, video and challenge string resources; each case sets its own background and formats
 * points through format_point. The list read is the parent holder's list, which the parent refills
 * before notifyDataSetChanged.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.bean.KaKaCarCreditsMsgBean;

import java.util.List;

public class KaKaCarCreditsMsgChildAdapter extends RecyclerView.Adapter<KaKaCarCreditsMsgChildAdapter.ViewHolderContent> {
    private int ITEM_TITLE = 1;
    private int ITEM_CONTENT = 2;
    Context mContext;
    /**
     * Same object as the parent holder's list; it changes under this adapter and is not copied.
     */
    private List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList> childList;
    private int mPosition;

    public KaKaCarCreditsMsgChildAdapter(Context context, List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList> object, int mPosition) {
        mContext = context;
        childList = object;
        this.mPosition = mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public ViewHolderContent onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, not the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_content_item, parent, false);
        return new ViewHolderContent(view);
    }

    @Override
    public int getItemCount() {
        return childList == null ? 0 : childList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderContent holder, int position) {

        KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList msgBean = childList.get(position);
        String date = mContext.getResources().getString(R.string.format_point);
        int type = msgBean.getType();
        //cognition, video, challenge

        switch (type) {
            case 1:
                // The title text comes from string resources, not from the entry's data.
                holder.tv_item_title.setText(mContext.getResources().getString(R.string.cognition));
                holder.tv_item_title.setBackgroundResource(R.drawable.studyone);
                KaKaCarCreditsMsgBean.KaKaCarCreditsMsgListChild data1 = msgBean.getData();
                String format1 = String.format(date, String.valueOf(data1.getPoints()));
                holder.tv_item_points.setText(format1);
                List<KaKaCarCreditsMsgBean.GrowthChildBean> list = data1.getList();
                StringBuilder builderCu = new StringBuilder();

                // Each growth item becomes one line, "name:  content", ending in a newline; items
                // (A, x) and (B, y) give "A:  x\nB:  y\n", with the trailing newline included.
                for (KaKaCarCreditsMsgBean.GrowthChildBean growthChildBean : list) {
                    builderCu.append(growthChildBean.getCate_name() + ":  ");
                    builderCu.append(growthChildBean.getContent());
                    builderCu.append("\n");
                }
                String cogntion = builderCu.toString();
                holder.tv_item_msg.setText(cogntion);
                // Hidden explicitly because a recycled holder may still show the error block from
                // an earlier type 3 entry.
                holder.layout_item_error.setVisibility(View.GONE);
                break;
            case 2:
                holder.tv_item_title.setText(mContext.getResources().getString(R.string.video));
                holder.tv_item_title.setBackgroundResource(R.drawable.studythree);
                KaKaCarCreditsMsgBean.KaKaCarCreditsMsgListChild data2 = msgBean.getData();
                String format2 = String.format(date, String.valueOf(data2.getPoints()));
                holder.tv_item_points.setText(format2);
                // Video entries show the data's single content string instead of a joined list.
                holder.tv_item_msg.setText(data2.getContent());
                holder.layout_item_error.setVisibility(View.GONE);
                break;
            case 3:
                holder.tv_item_title.setText(mContext.getResources().getString(R.string.challenge));
                holder.tv_item_title.setBackgroundResource(R.drawable.studytwo);
                KaKaCarCreditsMsgBean.KaKaCarCreditsMsgListChild data3 = msgBean.getData();
                String format3 = String.format(date, String.valueOf(data3.getPoints()));
                holder.tv_item_points.setText(format3);
                // Challenge entries join right_list the same way as cognition entries, while
                // wrong_list is a single string shown apart.
                List<KaKaCarCreditsMsgBean.GrowthChildBean> right_list = data3.getRight_list();
                StringBuilder builderChallenge = new StringBuilder();

                for (KaKaCarCreditsMsgBean.GrowthChildBean growthChildBean : right_list) {
                    builderChallenge.append(growthChildBean.getCate_name() + ":  ");
                    builderChallenge.append(growthChildBean.getContent());
                    builderChallenge.append("\n");
                }
                String cogntionChallenge = builderChallenge.toString();
                holder.tv_item_msg.setText(cogntionChallenge);
                String wrong_list = data3.getWrong_list();
                // Only a null wrong_list hides the block; an empty string still shows it, with no
                // text.
                if (wrong_list != null) {
                    holder.layout_item_error.setVisibility(View.VISIBLE);
                    holder.tv_item_error.setText(wrong_list);
                } else {
                    holder.layout_item_error.setVisibility(View.GONE);
                }

                break;
        }

        // the divider is hidden only below the last entry
        if (position == childList.size() - 1) {
            holder.item_line.setVisibility(View.GONE);
        } else {
            holder.item_line.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Looks up the entry's views once, when the holder is created, so each bind only changes their
     * contents and visibility.
     */
    public class ViewHolderContent extends RecyclerView.ViewHolder {
        public LinearLayout layout_item_error;
        public TextView tv_item_title, tv_item_points, tv_item_msg, tv_item_error;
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
