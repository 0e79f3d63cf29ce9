/*
 * Shows the family-member management list: pending join requests at the top under a review header,
 * then the current family members under a members header. Each time the screen resumes, `getData`
 * clears the shared `list` and asks the presenter for both data sets. The two presenter callbacks
 * then splice their results and header rows into that one list, and the single adapter renders
 * each row by its `type`. Agree, reject and unbind buttons in a row call back into the presenter.
 * A successful call reloads everything through `getData`.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.contract.Activity.FamilyManagerContract;
import com.zalsalia.qianzhou.entity.FamilyBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.presenter.Activity.FamilyManagerPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：家庭管理
 */
public class FamilyManagerActivity extends BaseMvpActivity<FamilyManagerPresenter, FamilyManagerContract.View>
        implements FamilyManagerContract.View, View.OnClickListener {
    /**
     * Backing list shared by the adapter and both presenter callbacks. It mixes header rows, which
     * have only `type` set, with data rows, so every adapter update goes through this instance.
     */
    List<FamilyBean> list = new ArrayList<>();

    public static Intent buildIntent(BaseActivity activity) {
        return new Intent(activity, FamilyManagerActivity.class);
    }

    /**
     * Copied from the logged-in account in `initView`. If reading the account info throws, both
     * fields stay 0.
     */
    private int myUserId;
    private int is_Admin;

    @Override
    public FamilyManagerPresenter getPresenter() {
        return new FamilyManagerPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = "成员管理";
    }

    @Override
    public void initView(View v) {
        setTitleBoobarColorBgWhite();
        try {
            // With `myUserId` and `is_Admin` at 0, a non-admin sees the unbind control only on
            // rows whose `user_id` is 0.
            myUserId = AccountManager.getInstance().getUserInfo().getUserInfo().user_id;
            is_Admin = AccountManager.getInstance().getUserInfo().getUserInfo().is_admin;
        } catch (Exception e) {

        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A one-column grid, so rows stack vertically like a plain list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 0, getResources().getColor(android.R.color.transparent)));
        baseQuickAdapter = new BaseQuickAdapter<FamilyBean, BaseViewHolder>(R.layout.item_family, list) {
            @Override
            protected void convert(BaseViewHolder helper, FamilyBean item) {
                // Every row view is first reset to hidden because views are recycled. Only the
                // parts that match the row's `type` are switched back on below.
                TextView tvTitle = helper.getView(R.id.tvTitle);
                tvTitle.setVisibility(View.GONE);
                View lineFamily = helper.getView(R.id.lineFamily);
                lineFamily.setVisibility(View.GONE);
                View lineApply = helper.getView(R.id.lineApplay);
                lineApply.setVisibility(View.GONE);
                View containtLayout = helper.getView(R.id.tvUnbind);
                // Admins see the unbind control on every row. Other users see it only on their own
                // row. `INVISIBLE` rather than `GONE` keeps the row layout the same width.
                if (is_Admin==1){
                    containtLayout.setVisibility(View.VISIBLE);
                }else {
                    if (item.user_id==myUserId){
                        containtLayout.setVisibility(View.VISIBLE);
                    }else {
                        containtLayout.setVisibility(View.INVISIBLE);
                    }
                }
                CircleImageView circleImageView = null;
                // Type "1" is the review-notice header, "2" is the family-members header, "3" is a
                // member row with the member avatar view, and "4" is a request row with the
                // request avatar view. Header rows leave `circleImageView` null, so they never
                // load an avatar.
                switch (item.type) {
                    case "1":
                        tvTitle.setText("审核通知");
                        tvTitle.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        tvTitle.setText("千舟家庭成员");
                        tvTitle.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        lineFamily.setVisibility(View.VISIBLE);
                        circleImageView = helper.getView(R.id.circleImageView);
                        break;
                    case "4":
                        circleImageView = helper.getView(R.id.circleImageViewApply);
                        lineApply.setVisibility(View.VISIBLE);
                        break;
                }
                //头像
                if (circleImageView != null && !TextUtils.isEmpty(item.headimgurl) && item.headimgurl.startsWith("http")) {
                    // The image is loaded only for a non-empty URL starting with "http". Otherwise
                    // the member avatar view is cleared with resource 0, so a recycled row does
                    // not keep an old picture.
                    GlideUtil.showImage(mContext, item.headimgurl, circleImageView, R.drawable.ic_user_icon);
                } else {
                    helper.setImageResource(R.id.circleImageView, 0);
                }

                View tvManager = helper.getView(R.id.tvManager);
                if (item.is_admin == 1) {
                    tvManager.setVisibility(View.VISIBLE);
                } else {
                    tvManager.setVisibility(View.GONE);
                }
                //昵称
                TextView tvNickName = helper.getView(R.id.tvNickName);
                if (!TextUtils.isEmpty(item.shipname)) {
                    tvNickName.setText(item.shipname);
                    tvNickName.setVisibility(View.VISIBLE);
                } else {
                    tvNickName.setText("");
                    tvNickName.setVisibility(View.GONE);
                }
                //用户名
                View tvName = helper.getView(R.id.tvName);
                if (!TextUtils.isEmpty(item.username)) {
                    helper.setText(R.id.tvName, item.username);
                    tvName.setVisibility(View.VISIBLE);
                } else {
                    helper.setText(R.id.tvName, "");
                    tvName.setVisibility(View.GONE);
                }
                //拒绝
                View tvCancl = helper.getView(R.id.tvCancel);
                // Listeners are set again on every bind, so each click acts on the item currently
                // shown in the recycled view. "2" is sent for reject.
                tvCancl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onApplyManager("2", item.user_id);
                    }
                });
                //同意
                View tvAgreement = helper.getView(R.id.tvAgreement);
                tvAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "1" is sent for agree, with the requesting user's id.
                        presenter.onApplyManager("1", item.user_id);
                    }
                });
                //解除绑定
                View tvUnbind=helper.getView(R.id.tvUnbind);
                tvUnbind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An admin row is not unbound directly; it opens `BindUnAminActivity`
                        // instead. Any other member is unbound only after the user confirms the
                        // dialog.
                        if (item.is_admin==1){
                            startActivity(BindUnAminActivity.buildIntent(mContext));
                        }else {
                            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                            builder.setMessage("解除"+item.username+"的绑定后,该用户不在收到小宝宝的学习记录");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.onUnBind(item.user_id);
                                }
                            });
                            builder.setNegativeButton("取消",null);
                            builder.show();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        // Shown by the adapter when `list` is empty, for example before either callback has
        // arrived.
        baseQuickAdapter.setEmptyView(view);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_family_manager;
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in `BindUnAminActivity` appear when the user
        // comes back.
        getData();
    }

    private void getData() {
        // Clears first so that both callbacks build on an empty list.
        list.clear();
        presenter.onGetData();
        presenter.onGetApplyList();
    }

    @Override
    public void onGetFamilyBeansSuccess(List<FamilyBean> list) {
        // The members header is added only when there are members, then the members are appended
        // at the end.
        if (list.size() != 0) {
            FamilyBean familyBean = new FamilyBean();
            familyBean.type = "2";
            this.list.add(familyBean);
        }
        this.list.addAll(list);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetApplyList(List<FamilyBean> list) {
        // Requests go in at index 0 and their header at index 0 above them. The order comes out
        // the same whichever callback arrives first. Family first: [2, m…] becomes [1, a…, 2, m…].
        // Requests first: [1, a…] then becomes [1, a…, 2, m…].
        this.list.addAll(0, list);
        if (list.size() != 0) {
            FamilyBean familyBean = new FamilyBean();
            familyBean.type = "1";
            this.list.add(0, familyBean);
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApplyManagerSucess() {
        // After an agree or reject, the whole list is rebuilt from the server.
        getData();
    }

    @Override
    public void onUnBindSucess() {
        getData();
    }

}
