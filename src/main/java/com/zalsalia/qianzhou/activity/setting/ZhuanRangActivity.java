/*
 * Lists family members and lets the user pick one to take over the administrator role. onResume
 * asks the presenter for data each time the screen becomes visible. onGetFamilyBeansSuccess then
 * refills the list that the adapter holds by reference and refreshes the view. Tapping a row opens
 * a confirm dialog, and confirming sends that member's user_id to presenter.onZhuanRang.
 * onZhuanRangSuccess returns RESULT_OK and closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.ZhuanRangContract;
import com.zalsalia.qianzhou.entity.FamilyBean;
import com.zalsalia.qianzhou.presenter.Activity.ZhuanRangPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhuanRangActivity extends BaseMvpActivity<ZhuanRangPresenter,ZhuanRangContract.View> implements ZhuanRangContract.View,View.OnClickListener {
    /**
     * The adapter is built on this same list instance, so it is changed in place rather than
     * replaced.
     */
    List<FamilyBean> list = new ArrayList<>();

    public static Intent buildIntent(Context context){
        return new Intent(context,ZhuanRangActivity.class);
    }
    @Override
    public ZhuanRangPresenter getPresenter() {
        return new ZhuanRangPresenter();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.ac_zhuan_rang;
    }

    @Override
    public void initView(View view) {
        setTitleBoobarColorBgWhite();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A one-column grid lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext,0,0,getResources().getColor(android.R.color.transparent)));
        baseQuickAdapter = new BaseQuickAdapter<FamilyBean, BaseViewHolder>(R.layout.item_family,list) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, FamilyBean familyBean) {
                // Holders are recycled, so every bind resets these views: the family line is
                // shown, unbind is hidden but keeps its space, and manager is removed from the
                // layout.
                baseViewHolder.getView(R.id.lineFamily).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.tvUnbind).setVisibility(View.INVISIBLE);
                baseViewHolder.getView(R.id.tvManager).setVisibility(View.GONE);
                ImageView imageView = baseViewHolder.getView(R.id.circleImageView);
                // Only a non-empty URL starting with "http" is loaded through Glide. Anything
                // else, such as a null or relative path, sets resource 0 and clears any picture
                // left over from a recycled row.
                if(imageView!=null&&!TextUtils.isEmpty(familyBean.headimgurl)&&familyBean.headimgurl.startsWith("http")){
                    GlideUtil.showImage(mContext,familyBean.headimgurl,imageView,R.drawable.ic_user_icon);
                }else{
                    baseViewHolder.setImageResource(R.id.circleImageView,0);
                }
                TextView tvShipName = baseViewHolder.getView(R.id.tvNickName);
                // A null or empty shipname hides the nickname view entirely, so no blank line is
                // left in the row.
                if(!TextUtils.isEmpty(familyBean.shipname)) {
                    tvShipName.setVisibility(View.VISIBLE);
                    tvShipName.setText(familyBean.shipname);
                }else{
                    tvShipName.setVisibility(View.GONE);
                }
                baseViewHolder.setText(R.id.tvName,familyBean.username);
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data,null);
        // The adapter shows this view whenever the list is empty.
        baseQuickAdapter.setEmptyView(view1);
        baseQuickAdapter.setOnItemClickListener((adapter, view12, position) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // position indexes the shared list, so the message names the member whose row was
            // tapped.
            builder.setMessage("将管理员的身份转让给【"+list.get(position).username+"】后，你将失去管理员的身份，并解除对账号对小宝宝的绑定！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the user_id is sent; the outcome comes back through onZhuanRangSuccess.
                    presenter.onZhuanRang(list.get(position).user_id);
                }
            });
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton("取消",null);
            builder.show();
        });
        }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from another screen.
        presenter.onGetData();
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onGetFamilyBeansSuccess(List<FamilyBean> beanList) {
        // Clearing and then calling addAll keeps the adapter's list instance. An empty beanList
        // brings up the empty view.
        list.clear();
        list.addAll(beanList);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onZhuanRangSuccess() {
        LogUtils.log("管理员转让成功");
        // RESULT_OK tells the calling screen that the transfer went through.
        setResult(RESULT_OK);
        finish();
    }
}
