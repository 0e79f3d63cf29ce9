/*
 * Lists the photo files waiting for upload in a grid and lets the user select some and upload
 * them. The presenter fills mFileList through resultPhotoFileALL. A tap either looks up the file's
 * folder name and posts an event to open that file, or, once a long press has turned on
 * multi-select, toggles the file's select_state and keeps selectCount in step. The upload button
 * passes the selected files to a FileUploadDialog, whose success and error callbacks both reset
 * the selection, leave multi-select and reload the list. Moving back to the main photo screen is
 * done by posting an EventBus MessageEvent.
 */
package com.zalsalia.qianzhou.fragment.photo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.PhotoUploadAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFileContract;
import com.zalsalia.qianzhou.dialog.FileUploadDialog;
import com.zalsalia.qianzhou.presenter.PhotoFilePresenter;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.photo.view.PhotoFolderGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoUploadFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView {

    /**
     * The single instance handed out by getInstantiate, so the same object and its selection
     * fields are reused each time it is requested.
     */
    private static PhotoUploadFragment fragment;
    LinearLayout linear_upload_back;
    ImageView iv_upload_cancel;
    TextView tv_upload_title;
    TextView tv_upload_check;
    Button btn_upload_operation;
    PhotoFolderGridView gv_upload;

    /**
     * Given to the adapter in initView and afterwards only cleared and refilled, never reassigned.
     */
    List<PhotoFileBean> mFileList = new ArrayList<>();
    PhotoUploadAdapter mPhotoUploadAdapter;
    FileUploadDialog mFileUploadDialog;
    /**
     * The file tapped most recently; resultNameForPhotoFolder sends it on with the folder name.
     */
    PhotoFileBean mPhotoFileBean;
    PhotoFilePresenter presenter;
    /**
     * True while multi-select mode is on; only onLongClick changes it.
     */
    boolean isLong = false;
    /**
     * Number of files whose select_state is 1. The tap handler keeps it current, and it is set
     * back to 0 on reshow, on cancel and after an upload.
     */
    int selectCount = 0;

    public static PhotoUploadFragment getInstantiate() {
        if (fragment == null) fragment = new PhotoUploadFragment();
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_upload;
    }

    @Override
    public void initView(View rootView) {
        // Must be created here because initData calls queryUploadPhotoFile on it.
        presenter = new PhotoFilePresenter(this, mContext);
        linear_upload_back = rootView.findViewById(R.id.linear_upload_back);
        iv_upload_cancel = rootView.findViewById(R.id.iv_upload_cancel);
        tv_upload_title = rootView.findViewById(R.id.tv_upload_title);
        tv_upload_check = rootView.findViewById(R.id.tv_upload_check);
        btn_upload_operation = rootView.findViewById(R.id.btn_upload_operation);
        gv_upload = rootView.findViewById(R.id.gv_upload);

        linear_upload_back.setOnClickListener(this);
        btn_upload_operation.setOnClickListener(this);
        iv_upload_cancel.setOnClickListener(this);

        mPhotoUploadAdapter = new PhotoUploadAdapter(mContext, mFileList);
        gv_upload.setAdapter(mPhotoUploadAdapter);
        gv_upload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) return;
                mPhotoFileBean = mFileList.get(position);
                // In multi-select a tap toggles selection. Every entry with the tapped file's id
                // flips between 0 and 1, and selectCount moves by one. For example, tapping an
                // unselected file when selectCount is 2 sets its state to 1 and the count to 3,
                // and tapping it again brings the count back to 2.
                if (isLong) {
                    List<PhotoFileBean> list = new ArrayList<>();
                    int num = mFileList.size();
                    for (int i = 0; i < num; i++) {
                        PhotoFileBean mPhotoBean = mFileList.get(i);
                        if (mPhotoBean.getFile_id() == mPhotoFileBean.getFile_id()) {
                            if (mPhotoBean.getSelect_state() == 0) {
                                mPhotoBean.setSelect_state(1);
                                selectCount++;
                            } else {
                                mPhotoBean.setSelect_state(0);
                                selectCount--;
                            }
                        }
                        list.add(mPhotoBean);
                    }
                    displayCheckCount();

                    // list holds the same beans in the same order, so the clear and addAll keep
                    // the contents; notifyDataSetChanged then redraws the toggled states.
                    mFileList.clear();
                    mFileList.addAll(list);
                    mPhotoUploadAdapter.notifyDataSetChanged();
                } else {
                    // Outside multi-select the folder name is requested, and the reply arrives in
                    // resultNameForPhotoFolder.
                    presenter.queryNameForPhotoFolder(mPhotoFileBean.getFile_folder_id());
                }
            }
        });
        //长按监听
        gv_upload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press can only enter multi-select; leaving it happens through the cancel
                // icon or after an upload.
                if (!isLong) {
                    //长按模式
                    onLongClick(true);
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Results of this query arrive in resultPhotoFileALL.
        presenter.queryUploadPhotoFile();
    }

    @Override
    public void onHidden(boolean hidden) {
        // On every reshow the old list and count are dropped before reloading, so a stale count
        // does not carry over onto the new list.
        if (!hidden) {
            mFileList.clear();
            selectCount = 0;
            presenter.queryUploadPhotoFile();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that isFastClick reports as too quick are ignored.
        if (PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.linear_upload_back:
                MessageEvent back = new MessageEvent();
                back.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
                EventBus.getDefault().post(back);
                break;
            case R.id.iv_upload_cancel:
                onLongClick(false);
                break;
            case R.id.btn_upload_operation:
                // An upload needs between 1 and 10 selected files. With 11 selected, upload_tip is
                // shown and nothing else happens; with 0, please_select_file is shown.
                if (selectCount > 0) {
                    if (selectCount > 10) {
                        ToastUtils.showToast(mRes.getString(R.string.upload_tip));
                        return;
                    }
                    // The button stays hidden while the dialog runs, and both dialog callbacks
                    // show it again.
                    btn_upload_operation.setVisibility(View.GONE);
                    createFileUploadDialog(getCheckList());
                } else {
                    ToastUtils.showToast(mRes.getString(R.string.please_select_file));
                }
                break;
        }
    }

    /**
     * Collects the beans with select_state 1 in list order, and returns an empty list when none
     * are selected.
     */
    public List<PhotoFileBean> getCheckList() {
        List<PhotoFileBean> list = new ArrayList<>();
        int num = mFileList.size();
        for (int i = 0; i < num; i++) {
            PhotoFileBean mPhotoBean = mFileList.get(i);
            if (mPhotoBean.getSelect_state() == 1) {
                list.add(mPhotoBean);
            }
        }
        return list;
    }

    //进入或退出多选模式
    public void onLongClick(boolean is) {
        // true switches the adapter to selection display and puts the cancel icon in place of the
        // back link. false sets every select_state to 0, zeroes the count, hides the counter and
        // restores the back link.
        if (is) {
            isLong = true;
            if (mPhotoUploadAdapter != null) {
                mPhotoUploadAdapter.isSelectState(true);
            }
            iv_upload_cancel.setVisibility(View.VISIBLE);
            linear_upload_back.setVisibility(View.INVISIBLE);
        } else {
            isLong = false;
            if (mPhotoUploadAdapter != null) {
                List<PhotoFileBean> list = new ArrayList<>();
                for (PhotoFileBean info : mFileList) {
                    info.setSelect_state(0);
                    list.add(info);
                }
                mFileList.clear();
                mFileList.addAll(list);
                mPhotoUploadAdapter.isSelectState(false);
            }
            selectCount = 0;
            displayCheckCount();
            iv_upload_cancel.setVisibility(View.GONE);
            linear_upload_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counter is shown only for a positive count, and the count is passed to format_check_num
     * as a string.
     */
    public void displayCheckCount() {
        if (selectCount > 0) {
            tv_upload_check.setVisibility(View.VISIBLE);
            String str = String.format(mRes.getString(R.string.format_check_num), selectCount + "");
            tv_upload_check.setText(str);
        } else {
            tv_upload_check.setVisibility(View.GONE);
        }
    }

    @Override
    public void resultSuccess() {

    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> list) {

    }

    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> list) {
        // The contents are replaced; a null or empty result leaves the list empty and the title
        // shows 0.
        mFileList.clear();
        int size = 0;
        if (list != null && list.size() > 0) {
            size = list.size();
            mFileList.addAll(list);
        }
        String str = String.format(mRes.getString(R.string.format_upload_num), size + "");
        tv_upload_title.setText(str);
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.notifyDataSetChanged();
        }
        // Shows the current selectCount, which callers that reload set to 0 first.
        displayCheckCount();
    }

    @Override
    public void resultNameForPhotoFolder(String FolderName) {
        // Asks the host to show the file screen. It tags PHOTO_FRAGMENT_UPLOAD as the source and
        // carries the tapped bean, its folder name and mFileList.
        MessageEvent dev = new MessageEvent();
        dev.setRecode("PHOTO_FRAGMENT_MESSAGE_SHOW");
        dev.setValues("PHOTO_FRAGMENT_UPLOAD");
        dev.setObject(mPhotoFileBean);
        dev.setResult(FolderName);
        dev.setpList(mFileList);
        EventBus.getDefault().post(dev);
    }

    @Override
    public void resultNetWork(int rs) {
        // rs is a string resource id, turned into text here.
        ToastUtils.warning(mRes.getString(rs));
    }

    @Override
    public void resultFail(int rs) {
        ToastUtils.warning(mRes.getString(rs));
    }

    @Override
    public void resultError(int rs) {
        ToastUtils.warning(mRes.getString(rs));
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
    public void onToastShow(String str) {
        ToastUtils.showToast(str);
    }

    //上传
    public void createFileUploadDialog(List<PhotoFileBean> mList) {
        // Both callbacks reset the same way: clear the list and count, reload, leave multi-select
        // and show the button again. Only the toast differs.
        mFileUploadDialog = new FileUploadDialog(mContext, mList, new FileUploadDialog.IPhotoUploadInter() {
            @Override
            public void Success(String msg) {
                ToastUtils.success("相册：上传成功，" + msg);
                mFileList.clear();
                selectCount = 0;
                presenter.queryUploadPhotoFile();
                onLongClick(false);
                btn_upload_operation.setVisibility(View.VISIBLE);
            }

            @Override
            public void Error(String msg) {
                ToastUtils.showToast(msg);
                mFileList.clear();
                selectCount = 0;
                presenter.queryUploadPhotoFile();
                onLongClick(false);
                btn_upload_operation.setVisibility(View.VISIBLE);
            }
        });
        mFileUploadDialog.show();
    }
}
