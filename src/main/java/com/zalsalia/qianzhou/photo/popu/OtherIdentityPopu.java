/*
 * Lets the user pick one identity from a two-column grid and passes the chosen id back through
 * IOtherIdentity.onConfirm. The list passed in becomes the adapter's data, and its select flags
 * are changed in place, so the caller's IdentityBean objects carry the selection afterwards. A tap
 * on an in-use identity is refused unless it is the one the given familyship already holds;
 * otherwise the tapped item replaces the previous selection and the grid redraws. Confirm needs
 * other_id to differ from -1, then reports the id and closes; cancel only closes.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.graphics.Color;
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
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.entity.IdentityBean;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;

public class OtherIdentityPopu implements View.OnClickListener {
    MyPopu myPopu;
    Context ctx;
    RecyclerView dialog_recyclerView;
    BaseQuickAdapter dialogQuickAdapter;
    UserInfoBean.FamilyshipBean familyshipBean;
    ArrayList<IdentityBean> listOther;
    /**
     * The item currently flagged as selected. It is set on a tap and also by convert whenever a
     * selected row is bound, so a preselected item is tracked once its row is drawn.
     */
    IdentityBean other_identityBean;
    /**
     * -1 means nothing is chosen yet; onClick refuses to confirm while it holds that value.
     */
    int other_id = -1;//需求问题这里默认-1

    private Button butConfirm;//确定
    private Button butCancel;//取消
    IOtherIdentity iOtherIdentity;

    public OtherIdentityPopu(Context context, UserInfoBean.FamilyshipBean familyshipBeanL, ArrayList<IdentityBean> listOther, IOtherIdentity iOtherIdentity) {
        myPopu = new MyPopu(context, -1, -1, R.layout.other_identity_popu);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);//这里也可以自定义PopupWindow的显示
        ctx = context;
        this.familyshipBean = familyshipBeanL;
        this.listOther = listOther;
        this.iOtherIdentity = iOtherIdentity;
        butConfirm = myPopu.getButton(R.id.butConfirm);
        butCancel = myPopu.getButton(R.id.butCancel);
        butConfirm.setOnClickListener(this);
        butCancel.setOnClickListener(this);
        dialog_recyclerView = myPopu.getRecyclerView(R.id.dialog_recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        dialog_recyclerView.setLayoutManager(manager);//设置布局
        //用于改善RecyclerView的性能。
        dialog_recyclerView.setHasFixedSize(true);
        dialog_recyclerView.addItemDecoration(new RecycleViewDivider(context, 0, 0, context.getResources().getColor(android.R.color.transparent)));
        // Binds one row. The icon comes from tag 1 to 4, and any other tag leaves whatever
        // background the reused view already had. is_use 0 gives gray text with the marker hidden,
        // any other value gives black text with the marker shown. select controls the highlight.
        dialogQuickAdapter = new BaseQuickAdapter<IdentityBean, BaseViewHolder>(R.layout.item_dialog_identity, listOther) {
            @Override
            protected void convert(BaseViewHolder helper, final IdentityBean item) {
                RelativeLayout item_layout = helper.getView(R.id.item_layout);
                ImageView item_icon = helper.getView(R.id.item_icon);
                TextView item_name = helper.getView(R.id.item_name);
                ImageView item_disable = helper.getView(R.id.item_disable);
                item_name.setText(item.shipname);
                switch (item.tag) {
                    case 1: //男
                        item_icon.setBackgroundResource(R.drawable.nan1);
                        break;
                    case 2: //女
                        item_icon.setBackgroundResource(R.drawable.nv1);
                        break;
                    case 3://男2
                        item_icon.setBackgroundResource(R.drawable.nan2);
                        break;
                    case 4://女2
                        item_icon.setBackgroundResource(R.drawable.nv2);
                        break;
                }
                if (item.is_use == 0) {//未使用
                    item_name.setTextColor(Color.GRAY);
                    item_disable.setVisibility(View.GONE);

                } else {
                    item_name.setTextColor(Color.BLACK);
                    item_disable.setVisibility(View.VISIBLE);
                }
                // Binding a selected row also records it as other_identityBean, so a later tap can
                // clear its flag even when that selection came from the constructor rather than a
                // tap.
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
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Ignores negative positions, such as a click that arrives while the list is
                // changing.
                if (position < 0) return;
                LogUtils.log("-------------------------position:" + position);
                IdentityBean model = listOther.get(position);
                // Example: the familyship has id 5. Tapping an in-use item with id 5 passes,
                // because it is the current identity. Tapping an in-use item with id 7 shows
                // identity_tip and stops.
                if (familyshipBean != null) {//有数据
                    if (model.is_use == 1 && familyshipBean.id != model.id) {//使用中
                        ToastUtil.warning(ctx.getResources().getString(R.string.identity_tip));
                        return;
                    }
                } else {//没数据
                    if (model.is_use == 1) {//使用中
                        ToastUtil.warning(ctx.getResources().getString(R.string.identity_tip));
                        return;
                    }
                }
                //点击
                if (other_identityBean != null) other_identityBean.select = false;
                other_identityBean = model;
                other_id = model.id;
                other_identityBean.select = true;
                // Redraws every row, so both the old and the new row update their highlight.
                adapter.notifyDataSetChanged();
            }
        });

        // With a familyship present, other_id starts as its id, so confirm works without any tap.
        // Every item's flag is rewritten so only items with the matching id are selected. If no
        // item matches, other_id still holds the familyship id.
        if (familyshipBean != null) {
            other_id = familyshipBean.id;
            for (IdentityBean item : listOther) {
                if (item.id == familyshipBean.id) {//选中时
                    item.select = true;
                }else{
                    item.select = false;
                }
            }
            dialogQuickAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        if (PhotoCommon.isFastClick()) return;
        switch (view.getId()) {
            case R.id.butCancel:
                myPopu.dismiss();
                break;
            case R.id.butConfirm:
                // Stops here while nothing is chosen, for example with no familyship and no tap
                // yet.
                if (other_id == -1) {
                    ToastUtil.warning(ctx.getResources().getString(R.string.other_identity_tip));
                    return;
                }
                // Reports the id before dismissing, so the callback runs while the popup is still
                // open.
                iOtherIdentity.onConfirm(other_id);
                myPopu.dismiss();
                break;
        }
    }

    /**
     * The caller's hook that receives the confirmed identity id.
     */
    public interface IOtherIdentity {
        void onConfirm(int other_id);
    }

}
