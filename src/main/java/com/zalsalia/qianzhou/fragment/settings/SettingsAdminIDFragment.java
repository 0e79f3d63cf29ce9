/*
 * Lets the account administrator hand the admin role to another family member or dissolve the
 * family, switching between two panels inside one screen. Taps arrive in onClick: the transfer row
 * reveals the member list and asks the presenter for members, which come back through
 * onGetFamilyBeanListSuccess into the list the adapter displays. Tapping a member opens a
 * confirmation that sends that member's user_id to the presenter. Success callbacks show a toast
 * and post a MessageEvent on the default EventBus to ask for the main settings screen. The isShow
 * flag records which panel is open so the back button can collapse the list first.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.contract.SettingsAdminIDContract;
import com.zalsalia.qianzhou.presenter.SettingsAdminIDPresenter;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingsAdminIDFragment extends BaseFragment implements SettingsAdminIDContract.ISettingsAdminIDView {
    LinearLayout linear_admin_id_back;
    RelativeLayout relative_transfer;
    RelativeLayout relative_dissolution;
    LinearLayout linear_unbind_id;
    LinearLayout linear_transfer_list;
    TextView admin_id_title;
    RecyclerView recyclerView;

    SettingsAdminIDPresenter presenter;

    /**
     * Holds the single shared instance that getInstantiate creates on first call and returns on
     * every later call.
     */
    private static SettingsAdminIDFragment fragment;

    public static SettingsAdminIDFragment getInstantiate() {
        if (fragment == null) {
            fragment = new SettingsAdminIDFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_admin_id;
    }

    /**
     * Returns the field assigned in initView, so the result depends on whether initView has
     * already run.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        presenter = new SettingsAdminIDPresenter(this, mContext);
        linear_admin_id_back = (LinearLayout) view.findViewById(R.id.linear_admin_id_back);
        relative_transfer = (RelativeLayout) view.findViewById(R.id.relative_transfer);
        relative_dissolution = (RelativeLayout) view.findViewById(R.id.relative_dissolution);
        linear_unbind_id = (LinearLayout) view.findViewById(R.id.linear_unbind_id);
        linear_transfer_list = (LinearLayout) view.findViewById(R.id.linear_transfer_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.transfer_recyclerView);
        admin_id_title = (TextView) view.findViewById(R.id.admin_id_title);

        linear_admin_id_back.setOnClickListener(this);
        relative_transfer.setOnClickListener(this);
        relative_dissolution.setOnClickListener(this);

        // One span turns the grid manager into a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 0, getResources().getColor(android.R.color.transparent)));
        // The adapter is built on the same list object that onGetFamilyBeanListSuccess refills in
        // place, so replacing that field with a new list would leave the adapter showing stale
        // rows.
        baseQuickAdapter = new BaseQuickAdapter<FamilyBean, BaseViewHolder>(R.layout.adapter_family_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, FamilyBean item) {
                helper.getView(R.id.lineFamily).setVisibility(View.VISIBLE);
                // INVISIBLE keeps the unbind label's space in the row layout, while GONE removes
                // the manager label entirely.
                helper.getView(R.id.tvUnbind).setVisibility(View.INVISIBLE);
                helper.getView(R.id.tvManager).setVisibility(View.GONE);

                ImageView imageView = helper.getView(R.id.circleImageView);
                // An avatar is loaded only for a non-empty URL beginning with "http"; for an empty
                // or other URL the image is cleared to resource 0, so a recycled row does not keep
                // a previous member's picture.
                if (imageView != null && !TextUtils.isEmpty(item.headimgurl) && item.headimgurl.startsWith("http")) {
                    GlideUtils.showImage(mContext, item.headimgurl, imageView, R.drawable.ic_user_icon);
                } else {
                    helper.setImageResource(R.id.circleImageView, 0);
                }


                TextView textView = helper.getView(R.id.tvNickName);
                // The ship name is shown only when present; an empty or null value hides the view
                // so the row does not show a blank line.
                if (!TextUtils.isEmpty(item.shipname)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(item.shipname);
                } else {
                    textView.setVisibility(View.GONE);
                }

                helper.setText(R.id.tvName, item.username);
            }
        };

        recyclerView.setAdapter(baseQuickAdapter);

        // Shown by the adapter whenever the list is empty, for example before the presenter's
        // result arrives or when it returns no members.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(emptyView);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                builder.setMessage("将管理员的身份转让给【" + list.get(position).username + "】后，你将失去管理员的身份，并解除对账号对小宝宝的绑定！");
                builder.setPositiveButton(mRes.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is looked up again when the user confirms, using the position
                        // captured when the dialog opened.
                        presenter.onTransferAuthority(list.get(position).user_id);
                    }
                });
                // A null listener means cancel only closes the dialog and sends no request.
                builder.setNegativeButton(mRes.getString(R.string.cancel), null);
                builder.show();

            }
        });

    }

    @Override
    public void initData() {
        // Starts on the unbind panel with the list hidden, matching isShow's initial false.
        admin_id_title.setText(mRes.getString(R.string.unbinding));
        linear_unbind_id.setVisibility(View.VISIBLE);
        linear_transfer_list.setVisibility(View.GONE);
    }

    List<FamilyBean> list = new ArrayList<>();
    public BaseQuickAdapter baseQuickAdapter;


    /**
     * True while the member list panel is visible; onClick's back branch reads it, and onHidden
     * resets it.
     */
    boolean isShow = false;

    @Override
    public void onHidden(boolean hidden) {
        // Each time the fragment becomes visible again it returns to the unbind panel, so an
        // earlier visit that left the list open does not carry over.
        if (!hidden) {
            isShow = false;
            admin_id_title.setText(mRes.getString(R.string.unbinding));
            linear_unbind_id.setVisibility(View.VISIBLE);
            linear_transfer_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that PhotoCommon.isFastClick reports are dropped before any branch runs.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_admin_id_back:
                // Back first closes the member list if it is open; only a second back, with isShow
                // false, asks for the bind-ID screen.
                if (isShow) {
                    isShow = false;
                    linear_unbind_id.setVisibility(View.VISIBLE);
                    linear_transfer_list.setVisibility(View.GONE);
                } else {
                    MessageEvent event = new MessageEvent();
                    event.setRecode("SETTINGS_BIND_ID_SHOW");
                    EventBus.getDefault().post(event);
                }
                break;
            case R.id.relative_transfer:
                isShow = true;
                linear_unbind_id.setVisibility(View.GONE);
                linear_transfer_list.setVisibility(View.VISIBLE);
                admin_id_title.setText(mRes.getString(R.string.member_management));

                // The list request starts after the panel is shown, so the empty view is visible
                // until the result arrives.
                presenter.onGetFamilyBeanList();

                break;

            case R.id.relative_dissolution:
                presenter.onDissolution();
                break;
        }
    }

    @Override
    public void onDissolutionSuccess() {
        ToastUtils.success(mRes.getString(R.string.dissolution_family_tip));
        jumpMainFragment();
    }

    @Override
    public void onGetFamilyBeanListSuccess(List<FamilyBean> familyBeanList) {
        // Clearing and refilling the shared list keeps the adapter's reference valid; a duplicate
        // tap on transfer just replaces the rows again.
        list.clear();
        list.addAll(familyBeanList);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTransferAuthoritySuccess() {
        ToastUtils.success(mRes.getString(R.string.transfer_authority_tip));
        jumpMainFragment();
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
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Both success callbacks use this to post the event that requests the main settings screen.
     */
    public void jumpMainFragment() {
        MessageEvent event = new MessageEvent();
        event.setRecode("SETTINGS_MAIN_SHOW");
        EventBus.getDefault().post(event);
    }

}
