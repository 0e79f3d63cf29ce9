/*
 * Lets the user choose their relationship in the family from a server list, or enter a custom one
 * through an extra last row. initData and onHidden reset the panels, read the current identity
 * from AccountManager, rebuild the adapter and request the list. The list callback marks the
 * current identity, appends the extra row with id 88888888, and refills list and listOther. A row
 * tap moves the selection, and save sends it through onSelectIdentity. The extra row opens
 * OtherIdentityPopu; its confirm swaps in a text panel whose confirm sends onSetIdentity. Either
 * success posts SETTINGS_MAIN_SHOW.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.contract.SettingsIdentityContract;
import com.zalsalia.qianzhou.popu.OtherIdentityPopu;
import com.zalsalia.qianzhou.presenter.SettingsIdentityPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingsIdentityFragment extends BaseFragment implements SettingsIdentityContract.ISettingsIdentityView {
    private static SettingsIdentityFragment fragment;
    /**
     * Returns one lazily created shared instance, so field state such as the selection and the
     * lists carries over between showings.
     */
    public static SettingsIdentityFragment getInstantiate() {
        if (null==fragment){
            fragment=new SettingsIdentityFragment();
        }
        return fragment;
    }

    SettingsIdentityPresenter presenter;
    LinearLayout linear_settings_identity_back, linear_settings_identity_other_back,linear_settings_identity_list,linear_settings_identity_other;
    RecyclerView recyclerView;
    EditText identity_other_editText;
    TextView identity_save,identity_other_confirm;
    List<IdentityBean> list =new ArrayList<>();
    /**
     * The account's current identity, read again on every showing; it is null when the user has
     * none, and several branches below depend on that.
     */
    UserInfoBean.FamilyMembersBean familyMembersBean;
    public BaseQuickAdapter  baseQuickAdapter;
    /**
     * The row currently selected. It is set both by convert, when it binds a row whose select flag
     * is true, and by row taps; save sends its id.
     */
    IdentityBean identityBean;
    OtherIdentityPopu mOtherIdentityPopu;
    /**
     * The second list from the presenter. It is passed to the popup and searched by id when the
     * custom name is confirmed.
     */
    ArrayList<IdentityBean> listOther =new ArrayList<>();
    /**
     * The id returned by the popup's onConfirm. The custom-name confirm looks up the listOther
     * entry with this id.
     */
    int other_id;
    String other_name;
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View  view) {
        presenter=new SettingsIdentityPresenter(this,mContext);
        linear_settings_identity_back= (LinearLayout) view.findViewById(R.id.linear_settings_identity_back);
        linear_settings_identity_other_back= (LinearLayout) view.findViewById(R.id.linear_settings_identity_other_back);

        linear_settings_identity_list= (LinearLayout) view.findViewById(R.id.linear_settings_identity_list);
        linear_settings_identity_other= (LinearLayout) view.findViewById(R.id.linear_settings_identity_other);

        recyclerView= (RecyclerView) view.findViewById(R.id.identity_recyclerView);
        identity_save= (TextView) view.findViewById(R.id.identity_save);
        identity_other_confirm= (TextView) view.findViewById(R.id.identity_other_confirm);
        identity_other_editText= (EditText) view.findViewById(R.id.identity_other_editText);

        identity_save.setOnClickListener(this);
        identity_other_confirm.setOnClickListener(this);
        linear_settings_identity_back.setOnClickListener(this);
        linear_settings_identity_other_back.setOnClickListener(this);

        identity_other_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only colours the confirm button blue or grey to match whether text is present;
                // the confirm handler checks for emptiness again itself.
                if (!TextUtils.isEmpty(identity_other_editText.getText().toString())){
                    identity_other_confirm.setBackgroundResource(R.drawable.btn_blue);
                }else {
                    identity_other_confirm.setBackgroundResource(R.drawable.btn_gary);
                }
            }
        });
    }

    @Override
    public void initData() {
        identity_save.setVisibility(View.GONE);
        familyMembersBean=AccountManager.getInstance().getUserInfo().getFamilyshipBean();
        initRecyclerView();
        presenter.onGetFamilyMemberList();
        linear_settings_identity_list.setVisibility(View.VISIBLE);
        linear_settings_identity_other.setVisibility(View.GONE);
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden){
            identity_save.setVisibility(View.GONE);
            familyMembersBean=AccountManager.getInstance().getUserInfo().getFamilyshipBean();
            initRecyclerView();
            presenter.onGetFamilyMemberList();
            linear_settings_identity_list.setVisibility(View.VISIBLE);
            linear_settings_identity_other.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, getResources().getColor(R.color.color_red2)));
        baseQuickAdapter=new BaseQuickAdapter<IdentityBean,BaseViewHolder>(R.layout.adapter_identity_item,list) {
			@Override
             protected void convert(BaseViewHolder helper, IdentityBean item) {
                helper.setText(R.id.tvName,item.shipname);
                // Binding a selected row also records it in identityBean, so after a reload the
                // row the list callback marked becomes the one save would send.
                if (item.select==true){
                    helper. getView(R.id.imageView).setVisibility(View.VISIBLE);
                    identityBean=item;
                }else {
                    helper. getView(R.id.imageView).setVisibility(View.INVISIBLE);
                }

                TextView tvName= (TextView) helper.getView(R.id.tvName);
                // Rows with is_use 1 are drawn in the uiTextColorH6 colour, and all other rows in
                // black.
                if (item.is_use ==1){
                    tvName.setTextColor(mContext.getResources().getColor(R.color.uiTextColorH6));
                }else {
                    tvName.setTextColor(Color.BLACK);
                }
            }
        };

        recyclerView.setAdapter(baseQuickAdapter);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(view);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                if (i<0){
                    return;
                }
                IdentityBean identity=list.get(i);
                // A row with is_use 1 can be picked only if it is the user's own current identity;
                // with no current identity, no in-use row can be picked. For example, with current
                // id 5, tapping an in-use row with id 5 passes, while an in-use row with id 7
                // shows identity_tip.
                if (familyMembersBean!=null) {
                    if (identity.is_use == 1&&familyMembersBean.id != identity.id) {
                        ToastUtils.warning(getString(R.string.identity_tip));
                        return;
                    }
                }else {
                    if (identity.is_use == 1) {
                        ToastUtils.warning(getString(R.string.identity_tip));
                        return;
                    }
                }

                // The row with id 88888888 is the one appended by onGetFamilyMemberListSuccess; it
                // opens the popup instead of becoming the selection.
                if (identity.id==88888888){
                    createOtherIdentityDialog();
                }else {
                    // Clears the old selection before marking the new one, so only one row shows
                    // the check image after the refresh.
                    if(identityBean!=null) {
                        identityBean.select=false;
                    }
                    identityBean=identity;
                    identityBean.select=true;
                    identity_save.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void createOtherIdentityDialog() {
        // The popup gets the current identity and listOther. Its callback stores the chosen id and
        // swaps the list panel for the text-entry panel.
        mOtherIdentityPopu=new OtherIdentityPopu(mContext, familyMembersBean, listOther, new OtherIdentityPopu.IOtherIdentity() {
            @Override
            public void onConfirm(int id) {
                other_id=id;
                linear_settings_identity_list.setVisibility(View.GONE);
                linear_settings_identity_other.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Set by the list callback to true when the account's current identity id matches one of the
     * server rows.
     */
    boolean  isOther=false;
    @Override
    public void onClick(View view) {
        if(PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()){
            case R.id.identity_save:
                // Choosing the identity the user already holds only shows a warning, and nothing
                // is sent.
                if (familyMembersBean!=null&&familyMembersBean.id==identityBean.id){
                    ToastUtils.warning(getString(R.string.select_identity_tip));
                    return;
                }
                presenter.onSelectIdentity(identityBean.id);
                break;
            case R.id.linear_settings_identity_back:
                MessageEvent messageEvent=new MessageEvent();
                messageEvent.setRecode("SETTINGS_MAIN_SHOW");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.linear_settings_identity_other_back:
                linear_settings_identity_list.setVisibility(View.VISIBLE);
                linear_settings_identity_other.setVisibility(View.GONE);
                PhotoUtils.hideKeyBoard(mContext, view);
                break;
            case R.id.identity_other_confirm:
                // A name is required. The listOther entry whose id equals other_id is sent with
                // that name; the loop stops at the first match, and if no entry matches, nothing
                // is sent.
                other_name=identity_other_editText.getText().toString();
                if (TextUtils.isEmpty(other_name)) {
                    ToastUtils.warning(mRes.getString(R.string.call_msg));
                    return;
                }
                LogUtils.log("身份 other_id:"+other_id+",other_name:"+other_name);
                for (int i=0;i<listOther.size();i++){
                    IdentityBean  identity=listOther.get(i);
                    if(identity.id==other_id){
                        if(identity!=null) {
                            identity.select=false;
                            baseQuickAdapter.notifyDataSetChanged();
                        }
                        presenter.onSetIdentity(other_name,identity);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onIdentitySuccess() {
        MessageEvent messageEvent=new MessageEvent();
        messageEvent.setRecode("SETTINGS_MAIN_SHOW");
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onGetFamilyMemberListSuccess(ArrayList<IdentityBean> identityBeenList, ArrayList<IdentityBean> other) {
        isOther=false;
        // Marks the server row whose id equals the current identity, if any, as selected.
        if (familyMembersBean!=null){
            for (int i=0;i<identityBeenList.size();i++){
                if (identityBeenList.get(i).id==familyMembersBean.id){
                    identityBeenList.get(i).select=true;
                    isOther=true;
                }
            }
        }
        IdentityBean identity=new IdentityBean();
        identity.id=88888888;
        // Three cases set the extra row. If the current identity matched a server row, the extra
        // row reads just "other" and save is shown. If the user has an identity that did not
        // match, the extra row becomes "other(shipname)", is selected, and save stays hidden. With
        // no identity, the row is plain and save stays hidden. For example, with server rows of
        // ids 3 and 5 and a current id of 9, the list ends as [3, 5, other(shipname)].
        if (isOther){
            identity.shipname=getString(R.string.other);
            identity.select=false;
            identity_save.setVisibility(View.VISIBLE);
        } else {
            if (familyMembersBean!=null){
                identity.shipname=getString(R.string.other)+"("+familyMembersBean.shipname+")";
                identity.select=true;
                identity_save.setVisibility(View.GONE);
            }else {
                identity.shipname=getString(R.string.other);
                identity.select=false;
                identity_save.setVisibility(View.GONE);
            }
        }

        // Appended last, so the extra row always follows the server rows.
        identityBeenList.add(identity);
        // Both lists are refilled in place because the adapter and the popup hold these same
        // objects.
        list.clear();
        listOther.clear();
        list.addAll(identityBeenList);
        listOther.addAll(other);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_identity;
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
