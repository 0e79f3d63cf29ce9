/*
 * Shows the photo folders as a three-column grid and lets the user open, add, rename and delete
 * folders. A presenter loads and changes the folders and answers through the result callbacks,
 * which refill the grid and reset the selection state. A long press enters a selection mode in
 * which taps toggle folders, and a footer menu acts on the selected ones. The isLong, isALL and
 * selectCount fields carry that mode between the click handlers, and closeALL puts all of them
 * back. Navigation to other screens is done by posting MessageEvent codes on the default EventBus.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.PhotoRecyclerAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.MultiItemTypeAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.base.GridLayoutSpaceItemDecoration;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFolderContract;
import com.zalsalia.qianzhou.photo.dialog.PhotoUpdateDialog;
import com.zalsalia.qianzhou.photo.dialog.TipDialog;
import com.zalsalia.qianzhou.photo.presenter.PhotoFolderPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.utils.PhotoUtils;
import com.zalsalia.qianzhou.photo.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeToLoadLayout;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PhotoMainFragment extends BaseFragment implements PhotoFolderContract.IPhotoFolderView {
    /**
     * Built over mFolderList, so code that edits mFolderList in place must call
     * notifyDataSetChanged for the grid to follow.
     */
    PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    LinearLayout linear_back;
    ImageView iv_upload;
    ImageView iv_photo;
    ImageView iv_cancel_operation;
    TextView tv_folder_title;

    //-----底部操作菜单-----
    LinearLayout footer_layout;
    LinearLayout photo_folder_select_all_layout;
    ImageView photo_folder_select_all_img;
    TextView photo_folder_select_all_txt;
    LinearLayout photo_folder_rename_layout;
    TextView photo_folder_rename_txt;
    LinearLayout photo_folder_del_layout;

    PhotoUpdateDialog mUpdateDialog;
    TipDialog mTipDialog;

    /**
     * Gets every folder list the presenter returns appended to it, and is cleared only in onHidden
     * before a new query.
     */
    List<PhotoFolderBean> mSumFolderList = new ArrayList<>();
    /**
     * Rows shown by the grid, including the add-folder placeholder when fewer than six folders
     * exist; handed to the adapter at construction.
     */
    List<PhotoFolderBean> mFolderList = new ArrayList<>();
    /**
     * Folder last tapped, picked for rename, or being created; closeALL resets it to null.
     */
    PhotoFolderBean mCurrentBean = null;
    int spanCount = 3;

    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    GridLayoutSpaceItemDecoration mGridSpaceItemDecoration;
    PullRefreshLoadMoreHelper mPullRefreshLoadMoreHelper;

    /**
     * True while the grid is in multi-select mode, which changes what a tap does.
     */
    boolean isLong = false;
    /**
     * Select-all toggle; setSelectAll flips it before applying, so it holds the state just
     * applied.
     */
    boolean isALL = false;
    /**
     * Number of folders marked with select state 1; displayCheckCount and selectRenameLayout read
     * it.
     */
    int selectCount = 0;
    /**
     * Count of photos not yet uploaded, kept so leaving selection mode knows whether to show the
     * upload icon again.
     */
    int notUploadCount = 0;

    private PhotoFolderPresenter presenter;
    private static PhotoMainFragment fragment;

    /**
     * Returns one shared instance, created on the first call and reused after that.
     */
    public static PhotoMainFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PhotoMainFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_mian;
    }

    @Override
    public void initView(View view) {
        // The presenter is created here, before bindPresenter or initData can ask for it.
        presenter = new PhotoFolderPresenter(this, mContext);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        linear_back = (LinearLayout) view.findViewById(R.id.linear_back);
        iv_upload = (ImageView) view.findViewById(R.id.iv_upload);
        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        iv_cancel_operation = (ImageView) view.findViewById(R.id.iv_cancel_operation);
        tv_folder_title = (TextView) view.findViewById(R.id.tv_folder_title);
        footer_layout = (LinearLayout) view.findViewById(R.id.main_footer_layout);
        photo_folder_select_all_layout = (LinearLayout) view.findViewById(R.id.photo_folder_select_all_layout);
        photo_folder_select_all_img = (ImageView) view.findViewById(R.id.photo_folder_select_all_img);
        photo_folder_select_all_txt = (TextView) view.findViewById(R.id.photo_folder_select_all_txt);
        photo_folder_rename_layout = (LinearLayout) view.findViewById(R.id.photo_folder_rename_layout);
        photo_folder_rename_txt = (TextView) view.findViewById(R.id.photo_folder_rename_txt);
        photo_folder_del_layout = (LinearLayout) view.findViewById(R.id.photo_folder_del_layout);
        linear_back.setOnClickListener(this);
        iv_upload.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_cancel_operation.setOnClickListener(this);
        photo_folder_select_all_layout.setOnClickListener(this);
        photo_folder_rename_layout.setOnClickListener(this);
        photo_folder_del_layout.setOnClickListener(this);

        mPhotoRecyclerAdapter = new PhotoRecyclerAdapter(getActivity(), mFolderList);
        mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mGridSpaceItemDecoration = new GridLayoutSpaceItemDecoration(spanCount, (int) mRes.getDimension(R.dimen.dp_6), (int) mRes.getDimension(R.dimen.dp_8));
        mRecyclerView.addItemDecoration(mGridSpaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
        // Tap and long-press handling depend on isLong: selection mode toggles items, normal mode
        // opens or creates a folder.
        mPhotoRecyclerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A negative position is skipped, since it cannot index mFolderList.
                if (position < 0) return;
                mCurrentBean = mFolderList.get(position);
                if (isLong) {
                    List<PhotoFolderBean> mList = new ArrayList<>();
                    int size = mFolderList.size();
                    for (int i = 0; i < size; i++) {
                        PhotoFolderBean mPhotoDirBean = mFolderList.get(i);
                        // The tapped entry flips its select state between 0 and 1 and selectCount
                        // moves by one. For example, tapping an unselected folder with two already
                        // picked gives selectCount 3.
                        if (mPhotoDirBean.getFolder_id() == mCurrentBean.getFolder_id()) {
                            if (mPhotoDirBean.getSelect_state() == 0) {
                                mPhotoDirBean.setSelect_state(1);
                                selectCount = selectCount + 1;
                            } else {
                                mPhotoDirBean.setSelect_state(0);
                                selectCount = selectCount - 1;
                            }
                        }
                        mList.add(mPhotoDirBean);
                    }
                    // After the toggle the title shows the new count and rename is enabled only
                    // while at most one folder is selected.
                    displayCheckCount();
                    mFolderList.clear();
                    mFolderList.addAll(mList);
                    mPhotoRecyclerAdapter.notifyDataSetChanged();
                    selectRenameLayout();
                } else {
                    // "88888888" 是添加目录的占位项
                    if (mCurrentBean.getFolder_id().equals("88888888")) {
                        addPhotoFolderBean();
                    } else {
                        // Any real folder is opened by posting PHOTO_FRAGMENT_LIST_SHOW with the
                        // tapped bean attached.
                        MessageEvent event = new MessageEvent();
                        event.setRecode("PHOTO_FRAGMENT_LIST_SHOW");
                        event.setObject(mCurrentBean);
                        EventBus.getDefault().post(event);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the first long press switches into selection mode. Returning false does not
                // consume the gesture.
                if (!isLong) {
                    onLongClick(true);
                }
                return false;
            }
        });
        // Pull-to-refresh is on and load-more is off, so the empty load-more listener is never
        // needed. no_pic_layout is the view shown when there is no data.
        mPullRefreshLoadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(mRecyclerView)
                .setIAdapter(mPhotoRecyclerAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true)
                .setLoadMoreEnable(false)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resets the helper before asking the presenter to fetch folders from the
                        // server; the reply arrives through resultAllPhotoFolder.
                        if (mPullRefreshLoadMoreHelper != null) {
                            mPullRefreshLoadMoreHelper.reset();
                            presenter.downloadServerPhotoFolder();
                        }
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                    }
                }).setEmptyView(view.findViewById(R.id.no_pic_layout))
                .end();
    }

    @Override
    public void initData() {
        presenter.queryAllPhotoFolder();
    }

    @Override
    public void onHidden(boolean hidden) {
        // When the fragment becomes visible again both lists are emptied first, so the new query
        // result does not pile on the old rows.
        if (!hidden) {
            mSumFolderList.clear();
            mFolderList.clear();
            presenter.queryAllPhotoFolder();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the previous one are dropped.
        if (PhotoCommon.isFastClick()) return;
        MessageEvent event;
        switch (view.getId()) {
            case R.id.linear_back:
                event = new MessageEvent();
                event.setRecode("PHOTO_ACTIVITY_BACK");
                EventBus.getDefault().post(event);
                break;
            case R.id.iv_photo: // 拍照
                event = new MessageEvent();
                event.setRecode("PHOTO_FRAGMENT_CAMERA_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.iv_upload: // 上传界面
                event = new MessageEvent();
                event.setRecode("PHOTO_FRAGMENT_UPLOAD_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.iv_cancel_operation: // 取消操作
                // Leaves selection mode and zeroes the count so the title goes hidden.
                onLongClick(false);
                selectCount = 0;
                displayCheckCount();
                break;
            case R.id.photo_folder_select_all_layout: // 目录全选
                setSelectAll();
                displayCheckCount();
                break;
            case R.id.photo_folder_rename_layout: // 重命名目录
                updatePhotoFolderName();
                break;
            case R.id.photo_folder_del_layout: // 删除目录
                // The confirmation dialog opens only when something is selected; otherwise a
                // prompt to select is shown.
                if (selectCount > 0) {
                    createPhotoTipDialog();
                } else {
                    ToastUtil.showToast(mRes.getString(R.string.please_select_file));
                }
                break;
        }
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
    public void onToastShow(String result) {
        ToastUtil.success(result);
    }

    /**
     * Flips isALL, swaps the select-all icon and label, then marks every row selected or
     * unselected to match. selectCount becomes the row count or 0, but with an empty list the loop
     * never runs and selectCount keeps its old value.
     */
    public void setSelectAll() {
        List<PhotoFolderBean> mList;
        if (isALL) {
            isALL = false;
            photo_folder_select_all_img.setBackgroundResource(R.drawable.select_all);
            photo_folder_select_all_txt.setText(mRes.getString(R.string.select_all));
        } else {
            isALL = true;
            photo_folder_select_all_img.setBackgroundResource(R.drawable.deselect_all);
            photo_folder_select_all_txt.setText(mRes.getString(R.string.deselect_all));
        }
        // Rows go through a fresh list and back into mFolderList in the same order before the
        // adapter is told the data changed.
        mList = new ArrayList<>();
        int count = mFolderList.size();
        for (int i = 0; i < count; i++) {
            PhotoFolderBean mPhotoDirBean = mFolderList.get(i);
            if (isALL) {
                mPhotoDirBean.setSelect_state(1);
                selectCount = count;
            } else {
                mPhotoDirBean.setSelect_state(0);
                selectCount = 0;
            }
            mList.add(mPhotoDirBean);
        }
        mFolderList.clear();
        mFolderList.addAll(mList);
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        // Rename is greyed out when more than one folder ends up selected.
        selectRenameLayout();
    }

    /**
     * Shows the check count in the title when at least one folder is selected. The number goes
     * into the format_check_num string resource as a String argument; with none selected the title
     * is hidden.
     */
    public void displayCheckCount() {
        if (selectCount > 0) {
            tv_folder_title.setVisibility(View.VISIBLE);
            String msg = mRes.getString(R.string.format_check_num);
            String num = "" + selectCount;
            msg = String.format(msg, num);
            tv_folder_title.setText(msg);
        } else {
            tv_folder_title.setVisibility(View.GONE);
        }
    }

    /**
     * Collects every row whose select state is 1 and passes them to the presenter in one call. No
     * call is made if none are selected, and any exception is only printed.
     */
    public void delSelectFolder() {
        try {
            List<PhotoFolderBean> mFolderDelList = new ArrayList<>();
            int count = mFolderList.size();
            for (int i = 0; i < count; i++) {
                PhotoFolderBean item = mFolderList.get(i);
                if (item.getSelect_state() == 1) {
                    mFolderDelList.add(item);
                }
            }

            if (mFolderDelList.size() > 0) {
                presenter.deletePhotoFolderBeanList(mFolderDelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rename needs exactly one selected folder; the first row with select state 1 becomes
     * mCurrentBean.
     */
    public void updatePhotoFolderName() {
        try {
            if (selectCount == 1) {
                int count = mFolderList.size();
                for (int i = 0; i < count; i++) {
                    PhotoFolderBean item = mFolderList.get(i);
                    if (item.getSelect_state() == 1) {
                        mCurrentBean = item;
                        break;
                    }
                }
                if (mCurrentBean != null) {
                    // The dialog opens with the current folder name. On confirm the presenter gets
                    // a new bean holding only the folder id and the entered name.
                    mUpdateDialog = new PhotoUpdateDialog(mContext, mRes.getString(R.string.rename), mCurrentBean.getFolder_name(), new PhotoUpdateDialog.IUpdateDialog() {
                        @Override
                        public void onConfirm(String sName) {
                            PhotoFolderBean folderBean = new PhotoFolderBean();
                            folderBean.setFolder_id(mCurrentBean.getFolder_id());
                            folderBean.setFolder_name(sName);
                            presenter.updatePhotoFolderBean(folderBean);
                        }
                    });
                    mUpdateDialog.show();
                }
            } else {
                ToastUtil.showToast(mRes.getString(R.string.please_select_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the name dialog with no preset text; on confirm it builds a new folder with the
     * entered name, a zero file count, a "default" image url and the current time in yyyy-MM-dd
     * HH:mm:ss form.
     */
    public void addPhotoFolderBean() {
        mUpdateDialog = new PhotoUpdateDialog(mContext, mRes.getString(R.string.new_folder), null, new PhotoUpdateDialog.IUpdateDialog() {
            @Override
            public void onConfirm(String result) {
                mCurrentBean = new PhotoFolderBean();
                mCurrentBean.setFolder_name(result);
                mCurrentBean.setFolder_time(TimeFormatUtils.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE)));
                mCurrentBean.setFile_count(0);
                mCurrentBean.setFolder_image_url("default");
                presenter.addPhotoFolderBean(mCurrentBean);
            }
        });
        mUpdateDialog.show();
    }

    public void createPhotoTipDialog() {
        // The folders are deleted only on confirm; both buttons dismiss the dialog.
        mTipDialog = new TipDialog(mContext, mRes.getString(R.string.remove_folders_tip), new TipDialog.ITipDialog() {
            @Override
            public void onConfirm() {
                delSelectFolder();
                mTipDialog.onDismiss();
            }

            @Override
            public void onCancel() {
                mTipDialog.onDismiss();
            }
        });
        mTipDialog.show();
    }

    /**
     * Switches the header, footer and adapter between selection mode (true) and normal mode
     * (false).
     */
    public void onLongClick(boolean longClick) {
        if (longClick) {
            isLong = true;
            if (mPhotoRecyclerAdapter != null) {
                // The add-folder placeholder is removed on entry so it cannot be selected or
                // counted by select-all; the loop stops after the first match.
                int count = mFolderList.size();
                for (int i = 0; i < count; i++) {
                    PhotoFolderBean item = mFolderList.get(i);
                    if (item.getFolder_id().equals("88888888")) {
                        mFolderList.remove(item);
                        break;
                    }
                }
                mPhotoRecyclerAdapter.isSelectState(true);
            }

            // Entering selection mode shows the footer and cancel button and hides back, camera
            // and upload.
            if (null != footer_layout) {
                footer_layout.setVisibility(View.VISIBLE);
                iv_photo.setVisibility(View.INVISIBLE);
                PhotoUtils.convertViewAnimation(mContext, footer_layout);
            }
            iv_cancel_operation.setVisibility(View.VISIBLE);
            linear_back.setVisibility(View.INVISIBLE);
            iv_upload.setVisibility(View.GONE);
        } else {
            isLong = false;
            if (mPhotoRecyclerAdapter != null) {
                // count is taken before the placeholder is re-added, so it is the number of real
                // folders. With 5 folders a placeholder is appended, giving 6 cells; with 6 or
                // more none is added.
                int count = mFolderList.size();
                List<PhotoFolderBean> dataList = new ArrayList<>();
                for (PhotoFolderBean item : mFolderList) {
                    // Every row is cleared to unselected when leaving selection mode.
                    item.setSelect_state(0); // 0未选中
                    dataList.add(item);
                }
                mFolderList.clear();
                mFolderList.addAll(dataList);
                if (count < 6) {
                    PhotoFolderBean folderBean = new PhotoFolderBean();
                    folderBean.setFolder_id("88888888");
                    folderBean.setFolder_name("ADD");
                    folderBean.setFolder_time("88888888");
                    folderBean.setFile_count(0);
                    folderBean.setSelect_state(0);
                    mFolderList.add(folderBean);
                }
                mPhotoRecyclerAdapter.isSelectState(false);
            }

            if (null != footer_layout) {
                footer_layout.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
                PhotoUtils.convertViewAnimation(mContext, footer_layout);
            }
            iv_cancel_operation.setVisibility(View.GONE);
            linear_back.setVisibility(View.VISIBLE);
            // The upload icon comes back only if resultUploadPhotoFileCount last reported pending
            // photos.
            if (notUploadCount > 0) {
                iv_upload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With more than one folder selected, rename is disabled by greying its text and removing its
     * click listener; otherwise this fragment is set as the listener again.
     */
    public void selectRenameLayout() {
        if (selectCount > 1) {
            photo_folder_rename_txt.setTextColor(mRes.getColor(R.color.grey));
            photo_folder_rename_layout.setOnClickListener(null);
        } else {
            photo_folder_rename_txt.setTextColor(mRes.getColor(R.color.black));
            photo_folder_rename_layout.setOnClickListener(this);
        }
    }

    /**
     * Stores the pending upload count and shows the upload icon only when it is above zero.
     */
    @Override
    public void resultUploadPhotoFileCount(int size) {
        notUploadCount = size;
        if (size > 0) {
            iv_upload.setVisibility(View.VISIBLE);
        } else {
            iv_upload.setVisibility(View.GONE);
        }
    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> folderBeans) {
        LogUtils.log("PhotoMainFragment >>>>>>>>>>>>list:" + (folderBeans == null ? 0 : folderBeans.size()));
        // The adapter's data is cleared first so the helper's success call starts from an empty
        // grid.
        mPhotoRecyclerAdapter.getDatas().clear();
        if (folderBeans != null && folderBeans.size() > 0) {
            // The placeholder is appended to the incoming list itself, so it is also copied into
            // mSumFolderList and is the last cell in the grid.
            if (folderBeans.size() < 6) {
                PhotoFolderBean folderBean = new PhotoFolderBean();
                folderBean.setFolder_id("88888888");
                folderBean.setFolder_name("ADD");
                folderBean.setFolder_time("88888888");
                folderBean.setFile_count(0);
                folderBean.setSelect_state(0);
                folderBeans.add(folderBean);
            }

            for (PhotoFolderBean item : folderBeans) {
                mSumFolderList.add(item);
            }

            if (mPhotoRecyclerAdapter != null) {
                mPhotoRecyclerAdapter.isSelectState(false);
            }
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(folderBeans);
        } else {
            // A null or empty result is reported to the helper as a failed load instead of a
            // success.
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreFail();
        }
        // Runs after both the success and the failure path, so a reload always leaves selection
        // mode.
        closeALL();

        presenter.queryUploadPhotoFileCount();
    }

    /**
     * Any successful add, rename or delete is followed by a fresh query, so the grid shows the
     * changed folders.
     */
    @Override
    public void resultSuccess() {
        presenter.queryAllPhotoFolder();
    }

    @Override
    public void resultError(String result) {
        // An error also resets the selection mode and closes the dialogs.
        ToastUtil.warning(result);
        closeALL();
    }

    @Override
    public void resultFaild(String result) {
        // Here only the loading dialog is dismissed; selection mode and the current selection stay
        // as they were.
        ToastUtil.warning(result);
        dismissDialog();
    }

    /**
     * Dismisses all dialogs and returns to normal mode with nothing selected. This does not put
     * the placeholder back; only onLongClick(false) and resultAllPhotoFolder add it.
     */
    public void closeALL() {
        closeAllDialog();
        isLong = false;
        selectCount = 0;
        // isALL is set to true on purpose: setSelectAll below flips it to false, which marks every
        // row unselected and restores the select-all label. Setting it to false here would select
        // every folder instead.
        isALL = true;
        mCurrentBean = null;
        if (null != footer_layout) {
            footer_layout.setVisibility(View.GONE);
            iv_photo.setVisibility(View.VISIBLE);
            PhotoUtils.convertViewAnimation(mContext, footer_layout);
        }
        iv_cancel_operation.setVisibility(View.GONE);
        tv_folder_title.setVisibility(View.GONE);
        linear_back.setVisibility(View.VISIBLE);
        setSelectAll();
        displayCheckCount();
    }

    public void closeAllDialog() {
        dismissDialog();
        closeUpdateDialog();
        closeTipDialog();
    }

    /**
     * Dismisses the delete confirmation and drops the reference only if it is currently showing; a
     * hidden dialog stays referenced.
     */
    public void closeTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }

    /**
     * Same rule for the add and rename dialog: it is closed and released only while it is showing.
     */
    public void closeUpdateDialog() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }
}
