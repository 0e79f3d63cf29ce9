/*
 * Shows a list of credit days. Each row holds the day, that day's formatted points and a nested
 * vertical list of entries drawn by KaKaCarCreditsMsgChildAdapter. Each row holder owns one entry
 * list and one child adapter. The first bind creates the child adapter over that list, and later
 * binds of the recycled holder refill the list and redraw the same child adapter. The pull-refresh
 * helper reads the rows through getAdapterDates and redraws through notifyChange.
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
import com.zalsalia.qianzhou.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

public class KaKaCarCreditsMsgAdapter extends RecyclerView.Adapter<KaKaCarCreditsMsgAdapter.ViewHolderTitle> implements PullRefreshLoadMoreHelper.IAdapter {

    public static final int ITEM_TYPE = 100;
    /**
     * Backing rows, kept by reference; a null list means zero rows.
     */
    private List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild> objects;
    private Context mContext;

    public KaKaCarCreditsMsgAdapter(Context context, List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild> objects) {
        mContext = context;
        this.objects = objects;
    }

    @Override
    public int getItemCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public ViewHolderTitle onCreateViewHolder(ViewGroup parent, int viewType) {
        // From here on, the parent's context replaces the one given to the constructor for string
        // lookups and child adapters.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_title_item, parent, false);
        return new ViewHolderTitle(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderTitle viewHolder, int position) {
        KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild KaKaCarCreditsMsgChild = objects.get(position);
        viewHolder.item_time.setText(KaKaCarCreditsMsgChild.getDay());
        String date = mContext.getResources().getString(R.string.format_point);
        // The day points are made into text by concatenation and passed as the argument of the
        // format_point pattern.
        String format = String.format(date, "" + KaKaCarCreditsMsgChild.getDay_points());
        viewHolder.item_points.setText(format);
        // The list is refilled in place because the child adapter built on first bind holds this
        // same list object; replacing it would leave the child showing old entries.
        viewHolder.list.clear();
        viewHolder.list.addAll(KaKaCarCreditsMsgChild.getList());
        if (viewHolder.mRvAdapter == null) {
            viewHolder.mRvAdapter = new KaKaCarCreditsMsgChildAdapter(mContext, viewHolder.list, position);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.item_recycler.setLayoutManager(layoutManager);
            viewHolder.item_recycler.setAdapter(viewHolder.mRvAdapter);
        } else {
            // Recycled holder: its existing child adapter and layout manager stay, and only a
            // redraw is needed.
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
        // The adapter's own list is returned, not a copy, so changes through it appear after
        // notifyChange.
        return objects;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row lets any recycled holder show any day.
        return ITEM_TYPE;
    }

    public static class ViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView item_time, item_points;
        public RecyclerView item_recycler;
        private KaKaCarCreditsMsgChildAdapter mRvAdapter;
        private List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgList> list = new ArrayList<>();

        public ViewHolderTitle(View itemView) {
            super(itemView);
            item_time = (TextView) itemView.findViewById(R.id.kaka_car_item_time);
            item_points = (TextView) itemView.findViewById(R.id.kaka_car_item_points);
            item_recycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
        }
    }
}
