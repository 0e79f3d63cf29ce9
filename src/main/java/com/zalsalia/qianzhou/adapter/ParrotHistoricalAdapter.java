/*
 * Binds history voice entries into rows that show a check mark, a name with its oid in
 * parentheses, an id and a duration. The item count and the text fields come from hList, the same
 * list reference the constructor also hands to CommonAdapter. The check mark comes from the bean
 * that convert receives. isSelectState switches the check marks on or off for every row at once.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.base.CommonAdapter;
import com.zalsalia.qianzhou.adapter.base.ViewHolder;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.List;

public class ParrotHistoricalAdapter extends CommonAdapter<HistoryVoiceBean> implements PullRefreshLoadMoreHelper.IAdapter {
    private List<HistoryVoiceBean> hList;
    Context mContext;

    private boolean isShowCheck = false;

    public ParrotHistoricalAdapter(Context context, List<HistoryVoiceBean> list) {
        super(context, R.layout.adapter_parrot_historical_item, list);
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


    /**
     * Counts hList directly and treats null as empty.
     */
    @Override
    public int getItemCount() {
        return hList == null ? 0 : hList.size();
    }

    /**
     * Rebinds all rows so that every check mark appears or disappears together.
     */
    public void isSelectState(boolean b){
        this.isShowCheck = b;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, HistoryVoiceBean historyVoiceBean, int position) {

        if(historyVoiceBean == null){
            return;
        }

        TextView tv_current_time =  viewHolder.getView(R.id.tv_current_time);
        TextView tv_total_time =  viewHolder.getView(R.id.tv_total_time);
        TextView tv_voice_name =  viewHolder.getView(R.id.tv_voice_name);
        TextView tv_voice_time =  viewHolder.getView(R.id.tv_voice_time);

        ImageView iv_check = viewHolder.getView(R.id.iv_check);
        ImageView tv_voice_play =  viewHolder.getView(R.id.tv_voice_play);
        SeekBar seekBar = viewHolder.getView(R.id.item_seekBar);
        iv_check.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        // Selected beans show photo_select_g and others show photo_select_v. This is set on every
        // bind because holders are reused.
        iv_check.setBackgroundResource(historyVoiceBean.isSelect() ? R.drawable.photo_select_g : R.drawable.photo_select_v);

        HistoryVoiceBean mHistoryVoiceBean = hList.get(position);
        // For example, label_name "Cat" with oid 5 gives "Cat(5)".
        tv_voice_name.setText((mHistoryVoiceBean.getLabel_name()+"("+mHistoryVoiceBean.getOid()+")"));
        tv_voice_time.setText(mHistoryVoiceBean.getId());
        tv_total_time.setText(mHistoryVoiceBean.getDuration());

    }



}
