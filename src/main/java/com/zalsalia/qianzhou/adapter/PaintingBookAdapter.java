/*
 * Shows painting book pages in a list. convert picks a bundled placeholder drawable from the
 * current edition and the item's page number, then either shows that drawable as the background or
 * passes it with the item's file path to GlideUtils.loadPath5. setEdition swaps the placeholder
 * set and rebinds every row. notifyChange and getAdapterDates let PullRefreshLoadMoreHelper
 * refresh the list and reach the mDatas list the base adapter binds from.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.base.CommonAdapter;
import com.zalsalia.qianzhou.adapter.base.ViewHolder;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;

import java.util.List;

public class PaintingBookAdapter extends CommonAdapter<PaintingBean.PaintingChildBean> implements PullRefreshLoadMoreHelper.IAdapter {

    /**
     * Field initializers run only after the CommonAdapter constructor returns, so this relies on
     * mContext being set by then.
     */
    private Resources mRes = mContext.getResources();

    /**
     * Only the exact string "1" selects the paint_one drawables, and any other value selects
     * paint_two; it starts at "1".
     */
    String edition = "1";

    public PaintingBookAdapter(Context context, List<PaintingBean.PaintingChildBean> list) {
        super(context, R.layout.adapter_paint_book_item, list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, PaintingBean.PaintingChildBean paintingChildBean, int position) {

        if(paintingChildBean == null){
            return;
        }

        ImageView iv_paint_icon = viewHolder.getView(R.id.iv_paint_icon);
        TextView iv_paint_num = viewHolder.getView(R.id.iv_paint_num);

        // Stays 0 when page is outside 1 to 10, so such pages get no placeholder.
        int defualtId = 0;
        int page = paintingChildBean.getPage();
        // For example, edition "2" with page 3 gives paint_two_3, and edition "1" with page 10
        // gives paint_one_10.
        if(edition.equals("1")){
            switch (page){
                case 1:
                    defualtId = R.drawable.paint_one_1;
                    break;
                case 2:
                    defualtId = R.drawable.paint_one_2;
                    break;
                case 3:
                    defualtId = R.drawable.paint_one_3;
                    break;
                case 4:
                    defualtId = R.drawable.paint_one_4;
                    break;
                case 5:
                    defualtId = R.drawable.paint_one_5;
                    break;
                case 6:
                    defualtId = R.drawable.paint_one_6;
                    break;
                case 7:
                    defualtId = R.drawable.paint_one_7;
                    break;
                case 8:
                    defualtId = R.drawable.paint_one_8;
                    break;
                case 9:
                    defualtId = R.drawable.paint_one_9;
                    break;
                case 10:
                    defualtId = R.drawable.paint_one_10;
                    break;
            }
        }else{
            switch (page){
                case 1:
                    defualtId = R.drawable.paint_two_1;
                    break;
                case 2:
                    defualtId = R.drawable.paint_two_2;
                    break;
                case 3:
                    defualtId = R.drawable.paint_two_3;
                    break;
                case 4:
                    defualtId = R.drawable.paint_two_4;
                    break;
                case 5:
                    defualtId = R.drawable.paint_two_5;
                    break;
                case 6:
                    defualtId = R.drawable.paint_two_6;
                    break;
                case 7:
                    defualtId = R.drawable.paint_two_7;
                    break;
                case 8:
                    defualtId = R.drawable.paint_two_8;
                    break;
                case 9:
                    defualtId = R.drawable.paint_two_9;
                    break;
                case 10:
                    defualtId = R.drawable.paint_two_10;
                    break;
            }
        }

        // With no file path, the foreground image is cleared first, so a picture left in this
        // recycled view by an earlier load does not cover the placeholder background.
        // setBackgroundResource(0) removes the background.
        if(TextUtils.isEmpty(paintingChildBean.getFile())){
            iv_paint_icon.setImageDrawable(null);
            iv_paint_icon.setBackgroundResource(defualtId);
        }else{
            GlideUtils.loadPath5(mContext, iv_paint_icon, paintingChildBean.getFile(), defualtId);
        }

        // String.valueOf avoids the setText(int) overload, which would treat the page number as a
        // resource id.
        iv_paint_num.setText(String.valueOf(paintingChildBean.getPage()));
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

    /**
     * Every row's placeholder depends on the edition, so all rows are rebound.
     */
    public void setEdition(String edition){
        this.edition = edition;
        notifyDataSetChanged();
    }
}
