/*
 * Lets the user pick their family relationship from a server-provided list, plus an appended
 * "other" entry. The current relationship comes from the account's `familyshipBean` and marks the
 * matching row as selected. Tapping a row moves the selection in `identityBean`, and the save
 * button sends it through `presenter.onSelectIdentity`. Tapping the "other" entry opens
 * `OtherIdentityPopu`. That leads to `OtherIdentity` with request code 10, and the returned name
 * goes to `presenter.onSetIdentity`. A successful save opens `SettingActivity` and closes this
 * screen.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.bean.UserInfoBean.FamilyMembersBean;
import com.zalsalia.qianzhou.contract.Activity.IdentityContrat;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.popu.OtherIdentityPopu;
import com.zalsalia.qianzhou.presenter.Activity.IdentityPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：身份选择
 */
public class IdentityActivity extends BaseMvpActivity<IdentityPresenter, IdentityContrat.View>
        implements IdentityContrat.View, View.OnClickListener {
    /**
     * `identityBean` is the row currently chosen for saving. `familyshipBean` is the relationship
     * already stored on the account, or null.
     */
    private AlertDialog dialog;
    /**
     * Candidate "other" relationships from the presenter. They are passed to the popup and
     * searched in `onActivityResult` by id.
     */
    private ArrayList<IdentityBean> listOther = new ArrayList<>();
    IdentityBean identityBean;
    IdentityBean other_identityBean;
    UserInfoBean.FamilyshipBean familyshipBean;
    /**
     * Set when the stored relationship matches an entry in the main list. It decides how the
     * appended "other" row is labelled.
     */
    boolean isOther = false;

    public static Intent buildIntent(Context context) {
        return new Intent(context, IdentityActivity.class);
    }

    @Override
    public IdentityPresenter getPresenter() {
        return new IdentityPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.select_identity);
    }

    @Override
    public void initView(View view) {
        familyshipBean = AccountManager.getInstance().getUserInfo().getFamilyshipBean();
        setRightText2(getString(R.string.save));
        tvRight2.setOnClickListener(this);
        UserInfoBean.FamilyshipBean familyshipBean = AccountManager.getInstance().getUserInfo().getFamilyshipBean();
        if (familyshipBean != null) {
            IdentityBean identityBean = new IdentityBean();
            identityBean.id = familyshipBean.id;
            identityBean.shipname = familyshipBean.shipname;
        }
        initRecyclerView();
    }

    List<IdentityBean> list = new ArrayList<>();

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, getResources().getColor(android.R.color.transparent)));
        baseQuickAdapter = new BaseQuickAdapter<IdentityBean, BaseViewHolder>(R.layout.item_identity, list) {
            @Override
            protected void convert(BaseViewHolder helper, IdentityBean item) {
                helper.setText(R.id.tvName, item.shipname);
                // Binding a selected row also stores it in `identityBean`. Whichever selected row
                // is drawn becomes the one the save button sends.
                if (item.select) {
                    helper.getView(R.id.imageView).setVisibility(View.VISIBLE);
                    identityBean = item;
                } else {
                    helper.getView(R.id.imageView).setVisibility(View.INVISIBLE);
                }
                TextView view = helper.getView(R.id.tvName);
                // Rows with `is_use` equal to 1 are drawn in a muted colour; the item click below
                // refuses them.
                if (item.is_use==1){
                    view.setTextColor(mContext.getResources().getColor(R.color.uiTextColorH6));
                }else {
                    view.setTextColor(Color.BLACK);
                }
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(view);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0) return;
                IdentityBean identityBean = list.get(position);
                // An `is_use` row can still be picked if it is the user's own stored relationship.
                // With no stored relationship, every `is_use` row is refused.
                if (familyshipBean!=null){
                    if (identityBean.is_use==1 && familyshipBean.id!=identityBean.id){
                        ToastUtil.warning(getString(R.string.identity_tip));
                        return;
                    }
                }else {
                    if (identityBean.is_use==1){
                        ToastUtil.warning(getString(R.string.identity_tip));
                        return;
                    }
                }
                // This id marks the "other" entry appended in `onGetDataListSuccess`. Choosing it
                // opens the popup and leaves the current selection alone.
                if (identityBean.id == 88888888) {
                    createOtherIdentityDialog();
                } else {
                    // Clears the previous selection first, so that only one row has `select` set
                    // when the adapter redraws.
                    if (IdentityActivity.this.identityBean!=null){
                        IdentityActivity.this.identityBean.select = false;
                    }
                    IdentityActivity.this.identityBean = identityBean;
                    IdentityActivity.this.identityBean.select = true;
                    tvRight2.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public int bindLayout() {
        return R.layout.ac_identity;
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Loads both the main and the "other" lists once; the results arrive in
        // `onGetDataListSuccess`.
        presenter.onGetFamliyList();
    }

    @Override
    public void onIdentitySuccess() {
        startActivity(new Intent(mContext, SettingActivity.class));
        finish();
    }

    @Override
    public void onGetDataListSuccess(ArrayList<IdentityBean> list, ArrayList<IdentityBean> otherList) {
        // Example: stored id 5 and list ids [3, 5] means row 5 is selected and `isOther` is true.
        if (familyshipBean != null) {
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).id == familyshipBean.id) {
                    list.get(index).select = true;
                    isOther = true;
                }
            }
        }
        IdentityBean identityBean = new IdentityBean();
        identityBean.id = 88888888;
        // Case 1: the stored relationship was found in the list, so the "other" row is plain and
        // save is shown. Case 2: there is a stored relationship not in the list, so the "other"
        // row shows its name in brackets, is selected, and save is hidden until the user picks
        // something else. Case 3: there is no stored relationship, so the row is plain and save is
        // shown.
        if (isOther) {
            identityBean.shipname = getString(R.string.other);
            identityBean.select = false;
            tvRight2.setVisibility(View.VISIBLE);
        } else if (familyshipBean != null) {
            identityBean.shipname = getString(R.string.other) + "(" + familyshipBean.shipname + ")";
            identityBean.select = true;
            tvRight2.setVisibility(View.GONE);
        } else {
            identityBean.shipname = getString(R.string.other);
            identityBean.select = false;
            tvRight2.setVisibility(View.VISIBLE);
        }
        list.add(identityBean);
        // Both lists are replaced, not appended to, so a repeat load does not duplicate rows.
        this.list.clear();
        listOther.clear();
        this.list.addAll(list);
        listOther.addAll(otherList);
        baseQuickAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight2://保存
                // Nothing is sent until a row has been selected or bound as selected.
                if (identityBean == null) {
                    break;
                }
                // Re-sending the already-stored relationship is blocked with a warning instead of
                // a request.
                if (!(familyshipBean != null && familyshipBean.id == identityBean.id)) {
                    presenter.onSelectIdentity(identityBean.id);
                } else {
                    ToastUtil.warning(getString(R.string.select_identity_tip));
                }
                break;
        }
    }

    OtherIdentityPopu mOtherIdentityPopu;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one used in `createOtherIdentityDialog`. `data` is read only when
        // the result is `RESULT_OK`.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                int other_id = data.getIntExtra("other_id", -1);
                String name = data.getStringExtra("name");
                LogUtils.log("身份 other_id:" + other_id+",name:"+name);
                // Looks up the returned `other_id` in `listOther`. If no entry matches, nothing is
                // sent.
                for (int index = 0; index < listOther.size(); index++) {
                    IdentityBean bean = listOther.get(index);
                    if (bean.id == other_id) {
                        // Clears the list selection so the save button cannot send an older choice
                        // after the custom name is submitted.
                        if (identityBean != null) {
                            identityBean.select = false;
                            baseQuickAdapter.notifyDataSetChanged();
                            identityBean = null;
                        }
                        LogUtils.log("身份 --name:"+name);
                        presenter.onSetIdentity(name,bean);
                        break;
                    }
                }
            }
        }
    }

    public void createOtherIdentityDialog() {
        // Copies `familyshipBean` into a `FamilyMembersBean` by converting it to JSON and parsing
        // it back. The popup's confirm callback starts `OtherIdentity` for the chosen id.
        mOtherIdentityPopu = new OtherIdentityPopu(mContext, JSON.parseObject(JSON.toJSONString(familyshipBean), FamilyMembersBean.class), listOther, new OtherIdentityPopu.IOtherIdentity() {
            @Override
            public void onConfirm(int other_id) {
                startActivityForResult(OtherIdentity.buildIntent(mContext, other_id), 10);
            }
        });
    }

}
