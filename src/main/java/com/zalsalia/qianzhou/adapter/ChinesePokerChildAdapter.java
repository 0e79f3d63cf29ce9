/*
 * Draws one day's detail entries inside a parent day row. Each entry shows its title over a
 * background picked by its type, its points through the format_point pattern and its content text.
 * The error block is always hidden, and the divider line is shown between entries. The list it
 * reads is the parent row holder's list, which the parent refills before calling
 * notifyDataSetChanged.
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
import com.zalsalia.qianzhou.bean.ChinesePokerBean;

import java.util.List;

public class ChinesePokerChildAdapter extends RecyclerView.Adapter<ChinesePokerChildAdapter.ViewHolderPokerContent> {
    private int ITEM_TITLE = 1;
    private int ITEM_CONTENT = 2;
    Context mContext;
    /**
     * Same list object as the parent holder's list, so it changes under this adapter and is never
     * copied here.
     */
    private List<ChinesePokerBean.ChinesePokerDetail> childList;
    private int mPosition;

    public ChinesePokerChildAdapter(Context context, List<ChinesePokerBean.ChinesePokerDetail> object, int mPosition) {
        mContext = context;
        childList = object;
        this.mPosition = mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public ViewHolderPokerContent onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_content_item, parent, false);
        return new ViewHolderPokerContent(view);
    }

    @Override
    public int getItemCount() {
        return childList == null ? 0 : childList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderPokerContent holder, int position) {

        ChinesePokerBean.ChinesePokerDetail detail = childList.get(position);
        String date = mContext.getResources().getString(R.string.format_point);
        // Types 1 and 5 both get studyone, 2 gets studytwo, 3 gets studythree and 4 gets
        // studyfour; any other type leaves the title's current background untouched.
        int type = detail.getType();
        holder.tv_item_title.setText(detail.getTitle());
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
        // For example, 5 points become the string "5", which is then the argument to the
        // format_point pattern.
        String format = String.format(date, String.valueOf(detail.getPoints()));
        holder.tv_item_points.setText(format);
        holder.tv_item_msg.setText(detail.getContent());

        // Error details are never shown for these entries; setting GONE on every bind keeps the
        // block hidden on recycled holders too.
        holder.layout_item_error.setVisibility(View.GONE);

        // the divider is hidden only below the last entry
        if (position == childList.size() - 1) {
            holder.item_line.setVisibility(View.GONE);
        } else {
            holder.item_line.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Looks up the entry's views once, when the holder is created, so binds only set their
     * contents.
     */
    public class ViewHolderPokerContent extends RecyclerView.ViewHolder {
        public LinearLayout layout_item_error;
        public TextView tv_item_title, tv_item_points, tv_item_msg, tv_item_error;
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
