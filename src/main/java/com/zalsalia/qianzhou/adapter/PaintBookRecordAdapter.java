/*
 * Shows a list of picture-book reading days. Each row holds the day, that day's formatted points
 * and a nested vertical list of entries drawn by PaintBookRecordChildAdapter. Each row holder owns
 * one entry list and one child adapter. The first bind creates the child adapter over that list,
 * while later binds of a recycled holder refill the list and redraw the existing child. The
 * pull-refresh helper reads rows through getAdapterDates and redraws them via notifyChange.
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
import com.zalsalia.qianzhou.bean.PaintBookRecordBean;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

public class PaintBookRecordAdapter extends RecyclerView.Adapter<PaintBookRecordAdapter.ViewHolder> implements PullRefreshLoadMoreHelper.IAdapter {

    public static final int ITEM_TYPE = 100;
    /**
     * Backing rows, kept by reference; a null list counts as zero rows.
     */
    private List<PaintBookRecordBean.PaintBookDayBean> objects;
    private Context mContext;

    public PaintBookRecordAdapter(Context context, List<PaintBookRecordBean.PaintBookDayBean> objects) {
        mContext = context;
        this.objects = objects;
    }

    @Override
    public int getItemCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Swaps in the parent's context, which later binds use for the points string and for new
        // child adapters.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_title_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PaintBookRecordBean.PaintBookDayBean paintBookDayBean = objects.get(position);
        viewHolder.item_time.setText(paintBookDayBean.getDay());
        String date = mContext.getResources().getString(R.string.format_point);
        // The points are made into text by concatenation and passed as the argument of the
        // format_point pattern.
        String format = String.format(date, "" + paintBookDayBean.getDay_points());
        viewHolder.item_points.setText(format);
        // The list is refilled in place rather than replaced, since the child adapter made on
        // first bind references this exact list object.
        viewHolder.list.clear();
        viewHolder.list.addAll(paintBookDayBean.getList());
        if (viewHolder.mRvAdapter == null) {
            viewHolder.mRvAdapter = new PaintBookRecordChildAdapter(mContext, viewHolder.list, position);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.item_recycler.setLayoutManager(layoutManager);
            viewHolder.item_recycler.setAdapter(viewHolder.mRvAdapter);
        } else {
            // Recycled holder: its child adapter and layout manager are kept, and only a redraw
            // follows the refill.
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
        // Returns the adapter's own list, not a copy, so changes through it appear after
        // notifyChange.
        return objects;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any recycled holder can show any day.
        return ITEM_TYPE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_time, item_points;
        public RecyclerView item_recycler;
        private PaintBookRecordChildAdapter mRvAdapter;
        private List<PaintBookRecordBean.PaintBookDayChildBean> list = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            item_time = (TextView) itemView.findViewById(R.id.kaka_car_item_time);
            item_points = (TextView) itemView.findViewById(R.id.kaka_car_item_points);
            item_recycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
        }
    }
}
