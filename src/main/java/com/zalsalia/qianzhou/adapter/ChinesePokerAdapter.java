/*
 * Shows a list of day rows. Each row holds the day text, that day's formatted points and a nested
 * vertical list of detail entries drawn by ChinesePokerChildAdapter. Each row holder keeps its own
 * detail list and child adapter. The first bind builds the child adapter over that list, and later
 * binds of a recycled holder refill the list and tell the existing child adapter to redraw. The
 * pull-refresh helper reaches the rows through getAdapterDates and redraws them through
 * notifyChange.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ChinesePokerAdapter extends RecyclerView.Adapter<ChinesePokerAdapter.ViewHolderPokerTitle> implements PullRefreshLoadMoreHelper.IAdapter {

    public static final int ITEM_TYPE = 100;
    /**
     * Backing rows, kept by reference; a null list counts as zero rows.
     */
    private List<ChinesePokerBean.ChinesePokerList> objects;
    private Context mContext;

    public ChinesePokerAdapter(Context context, List<ChinesePokerBean.ChinesePokerList> objects) {
        mContext = context;
        this.objects = objects;
    }

    @Override
    public int getItemCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public ViewHolderPokerTitle onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, so later binds format strings and
        // build child adapters with this one.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_title_item, parent, false);
        return new ViewHolderPokerTitle(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderPokerTitle viewHolder, int position) {
        ChinesePokerBean.ChinesePokerList ChinesePokerBean = objects.get(position);
        viewHolder.item_time.setText(ChinesePokerBean.getDay());
        String date = mContext.getResources().getString(R.string.format_point);
        // The points are turned into text by concatenation and passed as the argument of the
        // format_point resource pattern.
        String format = String.format(date, "" + ChinesePokerBean.getDay_points());
        viewHolder.item_points.setText(format);
        // The holder's list is cleared and refilled in place rather than replaced, because the
        // child adapter made on first bind keeps a reference to this same list object.
        viewHolder.list.clear();
        viewHolder.list.addAll(ChinesePokerBean.getDetail());
        if (viewHolder.mRvAdapter == null) {
            viewHolder.mRvAdapter = new ChinesePokerChildAdapter(mContext, viewHolder.list, position);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.item_recycler.setLayoutManager(layoutManager);
            viewHolder.item_recycler.setAdapter(viewHolder.mRvAdapter);
        } else {
            // Recycled holder: its child adapter and layout manager are reused, and only a redraw
            // is needed after the refill above.
            viewHolder.mRvAdapter.setPosition(position);
            viewHolder.mRvAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        // Returns the adapter's own list, not a copy, so edits made through it show after
        // notifyChange.
        return objects;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so any recycled holder can show any day.
        return ITEM_TYPE;
    }

    public static class ViewHolderPokerTitle extends RecyclerView.ViewHolder {
        public TextView item_time, item_points;
        public RecyclerView item_recycler;
        private ChinesePokerChildAdapter mRvAdapter;
        private List<ChinesePokerBean.ChinesePokerDetail> list = new ArrayList<>();

        public ViewHolderPokerTitle(View itemView) {
            super(itemView);
            item_time = (TextView) itemView.findViewById(R.id.kaka_car_item_time);
            item_points = (TextView) itemView.findViewById(R.id.kaka_car_item_points);
            item_recycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
        }

    }
}
