/*
 * Shows the signed-in account's family members and pending applicants in one list, and lets the
 * user approve, reject or unbind them. setData reads the user's id and admin flag, rebuilds the
 * adapter and calls getServerData. getServerData clears the shared list and asks the presenter for
 * both member lists, and the two success callbacks splice header rows and results into that list.
 * The approve, reject and unbind buttons call the presenter, and each success reloads through
 * getServerData. Leaving the screen, or opening the admin screen, is done by posting EventBus
 * messages.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.contract.SettingsFamilyContract;
import com.zalsalia.qianzhou.presenter.SettingsFamilyPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.RecycleViewDivider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingsFamilyFragment extends BaseFragment implements SettingsFamilyContract.ISettingsFamilyView {
    /**
     * Lazily created shared instance; getInstantiate returns the same object on every later call,
     * so fields such as list and presenter carry over between showings.
     */
    private static SettingsFamilyFragment fragment;
    public static SettingsFamilyFragment getInstantiate() {
        if (null == fragment) {
            fragment = new SettingsFamilyFragment();
        }
        return fragment;
    }

    /**
     * Created in initView; bindPresenter returns this field, so it is null until initView has run.
     */
    SettingsFamilyPresenter presenter;
    LinearLayout linear_settings_family_back;
    RecyclerView recyclerView;
    public BaseQuickAdapter baseQuickAdapter;
    /**
     * The adapter is built over this same object, and the callbacks change it in place and then
     * call notifyDataSetChanged, so the rows the adapter shows track it.
     */
    List<FamilyBean> list = new ArrayList<>();
    /**
     * Filled from AccountManager in setData before the adapter is built, because convert reads
     * both values to decide who sees the unbind button.
     */
    private int myUserId;
    private int is_Admin;
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View  view) {
        presenter=new SettingsFamilyPresenter(this,mContext);
        linear_settings_family_back= (LinearLayout) view.findViewById(R.id.linear_settings_family_back);
        recyclerView= (RecyclerView) view.findViewById(R.id.family_recyclerView);
        linear_settings_family_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setData();
    }

    @Override
    public void onHidden(boolean hidden) {
        // Reloads each time the fragment becomes visible again, so changes made elsewhere appear.
        if (!hidden){
            setData();
        }
    }

    public void setData() {
        myUserId= AccountManager.getInstance().getUserInfo().getUserInfo().user_id;
        is_Admin=AccountManager.getInstance().getUserInfo().getUserInfo().is_admin;
        initRecyclerView();
        getServerData();
    }

    public void getServerData() {
        // Clearing first lets the two callbacks rebuild from empty, since each one only adds rows.
        // Applicants and header "1" always go to the front, and members with header "2" to the
        // end, so the final order is the same whichever reply arrives first.
        list.clear();
        presenter.onGetFamilyMembers();
        presenter.onGetAuditFamilyMembersList();
    }

    public void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 0, getResources().getColor(android.R.color.transparent)));
        baseQuickAdapter = new BaseQuickAdapter<FamilyBean, BaseViewHolder>(R.layout.adapter_family_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, final FamilyBean item) {
                TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
                // Every optional part is hidden first because row views are recycled; the switch
                // below shows again only what this row's type needs.
                tvTitle.setVisibility(View.GONE);
                View tvLineFamily = helper.getView(R.id.lineFamily);
                tvLineFamily.setVisibility(View.GONE);
                View tvLineApplay = helper.getView(R.id.lineApplay);
                tvLineApplay.setVisibility(View.GONE);
                View tvUnbind = helper.getView(R.id.tvUnbind);
                // Admins see the unbind button on every row, and other users only on their own
                // row. INVISIBLE rather than GONE keeps the button's space in the row.
                if (is_Admin==1){
                    tvUnbind.setVisibility(View.VISIBLE);
                } else if (item.user_id==myUserId){
                    tvUnbind.setVisibility(View.VISIBLE);
                } else {
                    tvUnbind.setVisibility(View.INVISIBLE);
                }

                CircleImageView circleImageView = null;
                // Types "1" and "2" are the header rows added by the success callbacks and show
                // only a title. Types "3" and "4" choose which avatar view and divider line the
                // row uses, and any other type leaves circleImageView null.
                switch (item.type){
                    case "1":
                        tvTitle.setText(mRes.getString(R.string.audit_notice));
                        tvTitle.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        tvTitle.setText(mRes.getString(R.string.member_of_family));
                        tvTitle.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        circleImageView= (CircleImageView) helper.getView(R.id.circleImageView);
                        tvLineFamily.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        circleImageView= (CircleImageView) helper.getView(R.id.circleImageViewApply);
                        tvLineApplay.setVisibility(View.VISIBLE);
                        break;
                }

                // The image loads only when a type chose an avatar view and the URL starts with
                // http. Otherwise the circleImageView resource is set to 0, which clears an image
                // left over from a recycled row.
                if (circleImageView!=null && !TextUtils.isEmpty(item.headimgurl) && item.headimgurl.startsWith("http")){
                    GlideUtils.showImage(mContext, item.headimgurl,circleImageView, R.drawable.ic_user_icon);
                } else {
                    helper.setImageResource(R.id.circleImageView,0);
                }
                View tvManager = helper.getView(R.id.tvManager);
                if (item.is_admin == 1) {
                    tvManager.setVisibility(View.VISIBLE);
                } else {
                    tvManager.setVisibility(View.GONE);
                }
                TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                if (!TextUtils.isEmpty(item.shipname)) {
                    tvNickName.setText(item.shipname);
                    tvNickName.setVisibility(View.VISIBLE);
                }else {
                    tvNickName.setText("");
                    tvNickName.setVisibility(View.GONE);
                }
                View tvName = helper.getView(R.id.tvName);
                if (!TextUtils.isEmpty(item.username)) {
                    helper.setText(R.id.tvName, item.username);
                    tvName.setVisibility(View.VISIBLE);
                }else {
                    helper.setText(R.id.tvName, "");
                    tvName.setVisibility(View.GONE);
                }

                // Listeners are set again on each bind so that they capture this row's item.
                // Reject sends "2" and approve sends "1", each with the row's user id.
                helper.getView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onApproveManager("2", item.user_id);
                    }
                });
                helper.getView(R.id.tvAgreement).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onApproveManager("1",item.user_id);
                    }
                });
                helper.getView(R.id.tvUnbind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An admin row is not unbound here; instead a SETTINGS_ADMIN_ID_SHOW event
                        // is posted for whichever subscriber handles it. Other rows need a
                        // confirmation dialog, whose message includes the username, before
                        // onUnBind runs.
                        if(item.is_admin == 1) {
                            MessageEvent messageEvent=new MessageEvent();
                            messageEvent.setRecode("SETTINGS_ADMIN_ID_SHOW");
                            EventBus.getDefault().post(messageEvent);
                        } else {
                            AlertDialog.Builder builder=new AlertDialog.Builder(getBaseActivity());
                            builder.setMessage("解除"+item.username+"的绑定后,该用户不在收到小宝宝的学习记录");
                            builder.setPositiveButton(mRes.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.onUnBind(item.user_id);
                                }
                            });
                            builder.setNegativeButton(mRes.getString(R.string.cancel),null);
                            builder.show();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        // Inflated with a null parent; the adapter shows it while list is empty.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(view);
    }
    @Override
    public void onClick(View view) {
        // Ignores the tap when PhotoCommon.isFastClick reports a rapid repeat.
        if(PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()){
            case R.id.linear_settings_family_back:
                // Back is done by posting SETTINGS_MAIN_SHOW for the EventBus subscriber that
                // handles that code, not by removing this fragment.
                MessageEvent messageEvent=new MessageEvent();
                messageEvent.setRecode("SETTINGS_MAIN_SHOW");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    @Override
    public void onGetFamilyBeansSuccess(List<FamilyBean> familyBeanList) {
        // Header "2" is added only when there are members, and the members follow it. For example,
        // two members give [H2, m1, m2]; if the applicant reply already produced [H1, a1], the
        // result is [H1, a1, H2, m1, m2].
        if (familyBeanList.size()!=0){
            FamilyBean familyBean=new FamilyBean();
            familyBean.type="2";
            list.add(familyBean);
        }
        list.addAll(familyBeanList);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAuditFamilyMembersListSuccess(List<FamilyBean> familyBeanList) {
        // Applicants are put at index 0 first and header "1" is then put in front of them.
        // Starting from [H2, m1, m2], one applicant gives [a1, H2, m1, m2] and then [H1, a1, H2,
        // m1, m2].
        list.addAll(0,familyBeanList);
        if (familyBeanList.size()!=0){
            FamilyBean familyBean=new FamilyBean();
            familyBean.type="1";
            list.add(0,familyBean);
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApproveManagerSuccess() {
        getServerData();
    }

    @Override
    public void onUnBindSuccess() {
        getServerData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_family;
    }


    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String info) {
        ToastUtils.showToast(info);
    }
}
