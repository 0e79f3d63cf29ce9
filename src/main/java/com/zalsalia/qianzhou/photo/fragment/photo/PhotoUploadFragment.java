/*
 * Shows the locally stored photos that are still waiting for upload in a grid, lets the user pick
 * some of them and hands the picks to an upload dialog. PhotoFilePresenter loads the list and
 * reports back through the IPhotoFileView callbacks, which refill mFileList in place and refresh
 * PhotoUploadAdapter. A long press switches the grid into selection mode (isLong), where taps
 * toggle select_state between 0 and 1 and keep selectCount in step. Outside that mode a tap asks
 * the presenter for the item's folder name and then posts an EventBus message. Moving back or on
 * to another screen is done only by posting MessageEvent objects.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.PhotoUploadAdapter;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFileContract;
import com.zalsalia.qianzhou.photo.dialog.FileUploadDialog;
import com.zalsalia.qianzhou.photo.presenter.PhotoFilePresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.view.PhotoFolderGridView;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoUploadFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView {

    /**
     * The static field is never reset in this class, so every later call returns the first
     * instance created.
     */
    private static PhotoUploadFragment fragment = null;

    /**
     * Creates the fragment lazily on the first call; later calls return that same object with
     * whatever list and selection state it holds.
     */
    public static PhotoUploadFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PhotoUploadFragment();
        }
        return fragment;
    }

    LinearLayout linear_upload_back;
    ImageView iv_upload_cancel;
    TextView tv_upload_title;
    TextView tv_upload_check;
    Button btn_upload_operation;
    PhotoFolderGridView gv_upload;
    PhotoFilePresenter presenter;
    PhotoUploadAdapter mPhotoUploadAdapter;
    /**
     * Backing list for the grid; it is only cleared and refilled, never reassigned, so the
     * reference handed to the adapter in initView stays the one edited here.
     */
    List<PhotoFileBean> mFileList = new ArrayList<>();
    /**
     * Item most recently tapped; resultNameForPhotoFolder reads it later, so it has to be set
     * before the folder name query is issued.
     */
    PhotoFileBean mPhotoFileBean;
    /**
     * True while the grid is in selection mode; only onLongClick sets or clears it.
     */
    boolean isLong = false;
    /**
     * Number of items with select_state 1, kept by hand in onItemClick and reset to 0 wherever the
     * list is reloaded, because resultPhotoFileALL does not recount it.
     */
    int selectCount = 0;

    @Override
    public void initView(View v) {
        // Built here instead of through bindPresenter, which returns null; initData calls into
        // this presenter.
        presenter = new PhotoFilePresenter(this, mContext);
        linear_upload_back = (LinearLayout) v.findViewById(R.id.linear_upload_back);
        iv_upload_cancel = (ImageView) v.findViewById(R.id.iv_upload_cancel);
        tv_upload_title = (TextView) v.findViewById(R.id.tv_upload_title);
        tv_upload_check = (TextView) v.findViewById(R.id.tv_upload_check);
        btn_upload_operation = (Button) v.findViewById(R.id.btn_upload_operation);
        gv_upload = (PhotoFolderGridView) v.findViewById(R.id.gv_upload);
        // All three controls route to onClick below, which tells them apart by view id.
        linear_upload_back.setOnClickListener(this);
        btn_upload_operation.setOnClickListener(this);
        iv_upload_cancel.setOnClickListener(this);

        //创建适配器
        mPhotoUploadAdapter = new PhotoUploadAdapter(mContext, mFileList);
        //配置适配器
        gv_upload.setAdapter(mPhotoUploadAdapter);
        gv_upload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Negative positions are ignored before mFileList is indexed.
                if (pos < 0) {
                    return;
                }
                mPhotoFileBean = mFileList.get(pos);
                // In selection mode the entry whose id matches the tapped item flips state:
                // tapping an unselected photo while two are selected sets it to 1 and raises
                // selectCount to 3, and tapping it again sets it back to 0 and the count to 2.
                // Outside selection mode the tap only starts a folder name lookup, whose answer
                // arrives in resultNameForPhotoFolder.
                if (isLong) {
                    List<PhotoFileBean> newDatas = new ArrayList<>();
                    //长按状态
                    int size = mFileList.size();
                    for (int i = 0; i < size; i++) {
                        PhotoFileBean file = mFileList.get(i);
                        if (file.getFile_id() == mPhotoFileBean.getFile_id()) {
                            if (file.getSelect_state() == 0) {
                                file.setSelect_state(1);
                                selectCount++;
                            } else {
                                file.setSelect_state(0);
                                selectCount--;
                            }
                        }
                        // Every element is copied over in the same order, so afterwards the list
                        // holds the same objects and only the toggled entry's state differs.
                        newDatas.add(file);
                    }
                    displayCheckCount();
                    mFileList.clear();
                    mFileList.addAll(newDatas);
                    mPhotoUploadAdapter.notifyDataSetChanged();
                } else {
                    //非长按状态
                    presenter.queryNameForPhotoFolder(mPhotoFileBean.getFile_folder_id());
                }
            }
        });
        gv_upload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                //非选择状态，开启选择状态
                if (!isLong) {
                    // Only switches selection mode on; a long press while already selecting does
                    // nothing, and the pressed item itself is not selected by it.
                    onLongClick(true);
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The stored list comes back through resultPhotoFileALL.
        presenter.queryUploadPhotoFile();
    }

    /**
     * 显示状态变化时触发
     *
     * @param hidden
     */
    @Override
    public void onHidden(boolean hidden) {
        // Each time the fragment becomes visible again, the list and the selection count are
        // dropped and the data is queried again.
        if (!hidden) {
            //重新查询数据库
            mFileList.clear();
            selectCount = 0;
            presenter.queryUploadPhotoFile();
        }
    }

    @Override
    public void onClick(View v) {
        // 两次点击间隔
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_upload_back://返回photo
                // Asks whichever EventBus subscriber handles PHOTO_FRAGMENT_MAIN_SHOW to go back
                // to the main photo screen.
                MessageEvent findSN = new MessageEvent();
                findSN.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
                EventBus.getDefault().post(findSN);
                break;
            case R.id.iv_upload_cancel://取消长按状态
                onLongClick(false);
                break;
            case R.id.btn_upload_operation:
                // Upload needs 1 to 10 selected photos: 0 shows the please-select toast, and 11 or
                // more shows upload_tip and leaves the selection as it is.
                if (selectCount > 0) {
                    if (selectCount > 10) {
                        ToastUtil.showToast(mRes.getString(R.string.upload_tip));
                        return;
                    }
                    // The button stays GONE while the dialog runs and comes back in both dialog
                    // callbacks, so it cannot be pressed for a second upload meanwhile.
                    btn_upload_operation.setVisibility(View.GONE);
                    createFileUploadDialog(getCheckList());
                } else {
                    ToastUtil.showToast(mRes.getString(R.string.please_select_file));
                }
                break;
        }
    }

    /**
     * 获取选中的图片列表
     *
     * @return
     */
    public List<PhotoFileBean> getCheckList() {
        // Collects the items with select_state 1 in grid order; the result is empty when nothing
        // is selected.
        List<PhotoFileBean> mList = new ArrayList<>();
        int size = mFileList.size();
        for (int i = 0; i < size; i++) {
            PhotoFileBean file = mFileList.get(i);
            if (file.getSelect_state() == 1) {
                mList.add(file);
            }
        }
        return mList;
    }

    /**
     * 长按状态
     *
     * @param type true 开启 false 关闭
     */
    public void onLongClick(boolean type) {
        // true enters selection mode and swaps the back row for the cancel icon; INVISIBLE keeps
        // the back row's layout space.
        if (type) {
            isLong = true;
            if (mPhotoUploadAdapter != null) {
                mPhotoUploadAdapter.isSelectState(true);
            }
            iv_upload_cancel.setVisibility(View.VISIBLE);
            linear_upload_back.setVisibility(View.INVISIBLE);
        } else {
            // Leaving selection mode sets every item's select_state to 0, resets selectCount and
            // hides the counter.
            isLong = false;
            if (mPhotoUploadAdapter != null) {
                List<PhotoFileBean> newDatas = new ArrayList<>();
                //移除所有选中数据
                for (PhotoFileBean file : mFileList) {
                    file.setSelect_state(0);
                    newDatas.add(file);
                }
                mFileList.clear();
                mFileList.addAll(newDatas);
                mPhotoUploadAdapter.isSelectState(false);
            }
            selectCount = 0;
            displayCheckCount();
            iv_upload_cancel.setVisibility(View.GONE);
            linear_upload_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新选中个数
     */
    public void displayCheckCount() {
        // The counter is shown only for a positive count; for example, 3 is passed as the string
        // "3" into format_check_num.
        if (selectCount > 0) {
            tv_upload_check.setVisibility(View.VISIBLE);
            String format_check_num = mRes.getString(R.string.format_check_num);
            String check_num_title = String.format(format_check_num, selectCount + "");
            tv_upload_check.setText(check_num_title);
        } else {
            tv_upload_check.setVisibility(View.GONE);
        }
    }

    /**
     * 未上传图片集合
     *
     * @param mFileList 数据库所有数据
     */
    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> mFileList) {
        // The parameter shadows the field, so this.mFileList is the grid's list and the bare
        // mFileList is the incoming result.
        this.mFileList.clear();
        int size = 0;
        // A null or empty result leaves the grid empty, and the title is formatted with 0.
        if (mFileList != null && mFileList.size() > 0) {
            size = mFileList.size();
            this.mFileList.addAll(mFileList);
        }
        String format_upload_num = mRes.getString(R.string.format_upload_num);
        String upload_num_title = String.format(format_upload_num, size + "");
        tv_upload_title.setText(upload_num_title);
        //通知数据更新
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.notifyDataSetChanged();
        }
        // The counter shows selectCount as callers left it; select_state values in the incoming
        // items are not counted.
        displayCheckCount();
    }

    /***********************
     * Item点击
     **********************************************************/
    @Override
    public void resultNameForPhotoFolder(String name) {
        // The subscriber for PHOTO_FRAGMENT_MESSAGE_SHOW receives the tapped item, its folder name
        // and PHOTO_FRAGMENT_UPLOAD as the sender.
        MessageEvent findSN = new MessageEvent();
        findSN.setRecode("PHOTO_FRAGMENT_MESSAGE_SHOW");
        findSN.setValues("PHOTO_FRAGMENT_UPLOAD");
        findSN.setObject(mPhotoFileBean);
        findSN.setResult(name);
        EventBus.getDefault().post(findSN);
    }

    /**
     * This screen does not use folder lists or plain success results, so these two callbacks do
     * nothing.
     */
    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> photoFolderBeanList) {
    }

    @Override
    public void resultSuccess() {
    }

    /**
     * Network, failure and error reports are all shown the same way, as a warning toast.
     */
    @Override
    public void resultNetWork(String error) {
        ToastUtil.warning(error);
    }

    @Override
    public void resultFaild(String error) {
        ToastUtil.warning(error);
    }

    @Override
    public void resultError(String error) {
        ToastUtil.warning(error);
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
        ToastUtil.showToast(msg);
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is bound through this hook; the one in use is created in initView.
        return null;
    }

    /**
     * Holds the most recent upload dialog; each upload creates a new one.
     */
    FileUploadDialog mFileUploadDialog;

    /**
     * The parameter holds only the checked items and shadows the field, so the callbacks reach the
     * full grid list through PhotoUploadFragment.this.
     */
    public void createFileUploadDialog(List<PhotoFileBean> mFileList) {
        mFileUploadDialog = new FileUploadDialog(mContext, mFileList, new FileUploadDialog.IPhotoUploadInter() {
            @Override
            public void Success(String message) {
                ToastUtil.success("上传成功" + message);
                // Both outcomes reset the screen the same way: they drop the list and count,
                // reload from the presenter, leave selection mode and show the upload button
                // again.
                PhotoUploadFragment.this.mFileList.clear();
                selectCount = 0;
                presenter.queryUploadPhotoFile();
                onLongClick(false);
                btn_upload_operation.setVisibility(View.VISIBLE);
            }

            @Override
            public void Error(String message) {
                ToastUtil.showToast(message);
                PhotoUploadFragment.this.mFileList.clear();
                selectCount = 0;
                PhotoUploadFragment.this.presenter.queryUploadPhotoFile();
                onLongClick(false);
                btn_upload_operation.setVisibility(View.VISIBLE);
            }
        });
        mFileUploadDialog.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_upload;
    }
}
