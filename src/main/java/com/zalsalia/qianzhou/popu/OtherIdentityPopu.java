/*
 * Lets the user pick one identity from a two-column grid and returns the chosen identity's id
 * through IOtherIdentity.onConfirm. The selection lives in the select flag of the IdentityBean
 * objects in the caller's list, which this class changes in place, and is mirrored in other_id and
 * other_identityBean. An identity with is_use 1 cannot be picked unless its id equals that of the
 * family member being edited. When a member is given, that member's identity starts selected;
 * confirming with nothing chosen shows a warning instead of calling back.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.RecycleViewDivider;

import java.util.ArrayList;

public class OtherIdentityPopu implements View.OnClickListener {

    MyPopu myPopu;
    Context ctx;
    IOtherIdentity iOtherIdentity;
    private Button butConfirm, butCancel;
    RecyclerView dialog_recyclerView;
    /**
     * -1 marks that no identity is chosen; the confirm button refuses to proceed while it holds
     * that value.
     */
    int other_id = -1;
    UserInfoBean.FamilyMembersBean familyshipBean;
    /**
     * The bean whose select flag is currently true, kept so that a new pick can clear it without
     * scanning the list.
     */
    IdentityBean other_identityBean;
    ArrayList<IdentityBean> listOther;

    BaseQuickAdapter dialogQuickAdapter;

    public OtherIdentityPopu(Context context, UserInfoBean.FamilyMembersBean familyshipBean,ArrayList<IdentityBean> list, IOtherIdentity iOtherIdentity) {
        myPopu = new MyPopu(context, -1, -1, R.layout.popu_other_identity);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = context;
        this.familyshipBean = familyshipBean;
        this.listOther = list;
        this.iOtherIdentity = iOtherIdentity;

        butConfirm = myPopu.getButton(R.id.butConfirm);
        butCancel = myPopu.getButton(R.id.butCancel);
        butConfirm.setOnClickListener(this);
        butCancel.setOnClickListener(this);

        dialog_recyclerView = myPopu.getRecyclerView(R.id.dialog_recyclerView);

        GridLayoutManager manager = new GridLayoutManager(context, 2);
        dialog_recyclerView.setLayoutManager(manager);
        dialog_recyclerView.setHasFixedSize(true);

        dialog_recyclerView.addItemDecoration(new RecycleViewDivider(context, 0, 0, context.getResources().getColor(android.R.color.transparent)));
        dialogQuickAdapter = new BaseQuickAdapter<IdentityBean, BaseViewHolder>(R.layout.adapter_other_identity_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, IdentityBean item) {
                RelativeLayout item_layout = helper.getView(R.id.item_layout);
                ImageView item_icon = helper.getView(R.id.item_icon);
                TextView item_name = helper.getView(R.id.item_name);
                ImageView item_disable = helper.getView(R.id.item_disable);
                item_name.setText(item.shipname);

                // tag picks the icon from four drawables; a tag outside 1 to 4 sets no icon.
                switch (item.tag) {
                    case 1:
                        item_icon.setBackgroundResource(R.drawable.nan1);
                        break;
                    case 2:
                        item_icon.setBackgroundResource(R.drawable.nv1);
                        break;
                    case 3:
                        item_icon.setBackgroundResource(R.drawable.nan2);
                        break;
                    case 4:
                        item_icon.setBackgroundResource(R.drawable.nv2);
                        break;
                }
                // is_use 0 shows a grey name and hides the item_disable marker; any other value
                // shows a black name with the marker visible.
                if (item.is_use == 0) {
                    item_name.setTextColor(mContext.getResources().getColor(R.color.grey));
                    item_disable.setVisibility(View.GONE);
                } else {
                    item_name.setTextColor(mContext.getResources().getColor(R.color.black));
                    item_disable.setVisibility(View.VISIBLE);
                }
                // Binding a selected row also records it as other_identityBean, so the preselected
                // member's bean becomes known once its row is drawn.
                if (item.select) {
                    item_layout.setBackgroundResource(R.drawable.shape5_main2);
                    other_identityBean = item;
                } else {
                    item_layout.setBackground(null);
                }
            }
        };
        dialog_recyclerView.setAdapter(dialogQuickAdapter);
        dialogQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A negative position is ignored here, before list.get would throw
                // IndexOutOfBoundsException for it.
                if (position < 0)
                    return;
                LogUtils.log("-------------------------position:" + position);
                IdentityBean item = list.get(position);
                if (familyshipBean != null) {
                    // For example, when editing member id 7, an in-use item with id 7 stays
                    // selectable, while an in-use item with id 9 shows the identity_tip warning
                    // and keeps the previous choice. Without a member, every in-use item is
                    // refused.
                    if (item.is_use == 1 && familyshipBean.id != item.id) {
                        ToastUtils.warning(context.getResources().getString(R.string.identity_tip));
                        return;
                    }
                } else {
                    if (item.is_use == 1) {
                        ToastUtils.warning(context.getResources().getString(R.string.identity_tip));
                        return;
                    }
                }

                // The previous choice is unflagged before the new one is flagged, and
                // notifyDataSetChanged then rebinds the rows so both highlights update.
                if (other_identityBean != null) {
                    other_identityBean.select = false;
                }
                other_identityBean = item;
                other_id = item.id;
                other_identityBean.select = true;
                adapter.notifyDataSetChanged();

            }
        });

        // When editing a member, other_id takes the member's id and only the list entry with that
        // id is flagged, so confirming without touching the grid returns the current identity.
        // other_id is set even if no entry matches.
        if (familyshipBean != null) {
            other_id = familyshipBean.id;
            for (IdentityBean checkIdentity : list) {
                if (checkIdentity.id == familyshipBean.id) {
                    checkIdentity.select = true;
                } else {
                    checkIdentity.select = false;
                }
            }
            dialogQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            //取消按钮
            case R.id.butCancel:
                myPopu.dismiss();
                break;
            //确认按钮
            case R.id.butConfirm:
                // other_id stays -1 only when there was no member and no tap, so the
                // other_identity_tip warning shows and the popup stays open.
                if (other_id == -1) {
                    ToastUtils.warning(ctx.getResources().getString(R.string.other_identity_tip));
                    return;
                }
                // The callback receives the id before dismissal; the list's select flags stay as
                // they were set, so a caller that reuses the same list sees the last selection.
                iOtherIdentity.onConfirm(other_id);
                myPopu.dismiss();
                break;
        }
    }

    public interface IOtherIdentity {
        void onConfirm(int id);
    }
}
