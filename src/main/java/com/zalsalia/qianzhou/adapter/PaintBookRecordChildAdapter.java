/*
 * Binds one row for each PaintBookDayChildBean of a day into a RecyclerView. onCreateViewHolder
 * inflates adapter_child_item, and ViewHolderChild looks up its four views once. onBindViewHolder
 * then fills them from the bean at that position: an edition badge, the theme title, one text line
 * per page entry, and a divider that only the last row hides. The list from the constructor is
 * read in place on every bind, so changes to it show only after the caller notifies the adapter.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.bean.PaintBookRecordBean;

import java.util.List;

public class PaintBookRecordChildAdapter extends RecyclerView.Adapter<PaintBookRecordChildAdapter.ViewHolderChild>{

    private List<PaintBookRecordBean.PaintBookDayChildBean> childList;
    Context mContext;

    private int mPosition;

    public PaintBookRecordChildAdapter(Context context, List<PaintBookRecordBean.PaintBookDayChildBean> childList,int position){
        this.mContext = context;
        this.childList = childList;
        this.mPosition = position;
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    @Override
    public ViewHolderChild onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_child_item, parent,false);
        return new ViewHolderChild(convertView);
    }

    @Override
    public int getItemCount() {
        return childList == null ? 0 : childList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderChild holder, int position) {
        PaintBookRecordBean.PaintBookDayChildBean paintBookDayChildBean = childList.get(position);

        // Edition "1" picks edition_one, and any other string, such as "2", picks edition_two;
        // getEdition() must not be null, since equals is called on it.
        if(paintBookDayChildBean.getEdition().equals("1")){
            holder.iv_item_title.setBackgroundResource(R.drawable.edition_one);
        }else{
            holder.iv_item_title.setBackgroundResource(R.drawable.edition_two);
        }
        holder.tv_item_name.setText(paintBookDayChildBean.getTheme_title());

        List<PaintBookRecordBean.PaintBookDayChildPageBean> childMsgList = paintBookDayChildBean.getList();
        StringBuilder title_msg = new StringBuilder();

        // Each page entry adds one line: the formatted painting_book_page string for its page, a
        // colon and two spaces, the label name, then a newline. So the text ends in a newline, and
        // it is empty when the list is empty; the list itself must not be null.
        for (PaintBookRecordBean.PaintBookDayChildPageBean paintBookDayChildPageBean : childMsgList) {
            title_msg.append(String.format(mContext.getResources().getString(R.string.painting_book_page), paintBookDayChildPageBean.getPage()) + ":  ");
            title_msg.append(paintBookDayChildPageBean.getLabel_name());
            title_msg.append("\n");
        }

        String title_msg_str = title_msg.toString();
        holder.tv_item_msg.setText(title_msg_str);
        // With three items, position 2 hides its divider. The else branch is needed because a
        // holder that once bound the last row can be reused for another row.
        if(position == childList.size()-1){
            holder.item_line.setVisibility(View.GONE);
        }else{
            holder.item_line.setVisibility(View.VISIBLE);
        }
    }

    public class ViewHolderChild extends RecyclerView.ViewHolder{
        public ImageView iv_item_title;
        public TextView tv_item_name;
        public TextView tv_item_msg;
        public View item_line;

        public ViewHolderChild(View itemView) {
            super(itemView);
            iv_item_title = (ImageView)itemView.findViewById(R.id.iv_item_title);
            tv_item_name = (TextView)itemView.findViewById(R.id.tv_item_name);
            tv_item_msg = (TextView)itemView.findViewById(R.id.tv_item_msg);
            item_line = itemView.findViewById(R.id.item_line);
        }
    }
}
