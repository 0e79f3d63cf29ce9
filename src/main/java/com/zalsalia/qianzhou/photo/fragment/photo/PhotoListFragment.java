/*
 * Shows the photos of one folder in a three-column grid, paging through them locally: the
 * presenter returns the folder's whole file list, resultPhotoFileALL keeps it in mSumFileList and
 * copies the first twelve into mFileList, and each load-more copies the next slice. setTitle must
 * run before initData or onHidden so the query uses the right folder id. A long press turns on
 * selection mode, where taps toggle each bean's select_state and keep selectCount in step, and the
 * footer offers select-all, rename, delete and save. Presenter and dialog results end in closeALL,
 * which leaves selection mode; success also re-queries the folder.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.PhotoFileRecyclerAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.MultiItemTypeAdapter;
import com.zalsalia.qianzhou.photo.adapter.utils.base.GridLayoutSpaceItemDecoration;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFileContract;
import com.zalsalia.qianzhou.photo.dialog.PhotoDeleteDialog;
import com.zalsalia.qianzhou.photo.dialog.PhotoUpdateDialog;
import com.zalsalia.qianzhou.photo.dialog.TipDialog;
import com.zalsalia.qianzhou.photo.presenter.PhotoFilePresenter;
import com.zalsalia.qianzhou.photo.utils.DonwloadSaveImg;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.utils.PhotoUtils;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeToLoadLayout;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoListFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView {

    LinearLayout no_pic_layout;
    LinearLayout linear_list_back;
    LinearLayout list_footer_layout;
    TextView tv_folder_title;
    TextView tv_check_title;
    ImageView iv_file_cancel_operation;
    RecyclerView mRecyclerView;
    LinearLayout photo_file_select_all_layout;
    ImageView photo_file_select_all_img;
    TextView photo_file_select_all_txt;

    LinearLayout photo_file_rename_layout;
    TextView photo_file_rename_txt;

    LinearLayout photo_file_del_layout;
    LinearLayout photo_file_save_layout;

    GridLayoutManager mGridLayoutManager;
    GridLayoutSpaceItemDecoration mGridSpaceItemDecoration;
    PhotoFileRecyclerAdapter mPhotoFileAdapter;
    PullRefreshLoadMoreHelper mPullRefreshLoadMoreHelper;

    /**
     * The last tapped bean, or the one picked for renaming; closeALL sets it back to null.
     */
    PhotoFileBean mCurrentBean;
    /**
     * mSumFileList holds every file from the last query, while mFileList holds only the pages
     * shown so far; the adapter is built around mFileList.
     */
    List<PhotoFileBean> mSumFileList = new ArrayList<>();
    List<PhotoFileBean> mFileList = new ArrayList<>();

    /**
     * State of the select-all toggle; setSelectAll flips it first and then applies the new value
     * to every shown bean.
     */
    boolean isALL = false;
    private ProgressDialog mSaveDialog = null;

    private static PhotoListFragment fragment;
    /**
     * True while selection mode is on; taps then toggle selection instead of opening the photo.
     */
    boolean isLong = false;
    int spanCount = 3;
    /**
     * Number of shown beans whose select_state is 1; tap toggles, setSelectAll, cancel and
     * closeALL keep it in step.
     */
    int selectCount = 0;
    int sumCount = 0;
    /**
     * sumPages is sumCount divided by PAGE_SIZE, rounded up; curPage is taken from the refresh
     * helper during load-more.
     */
    int PAGE_SIZE = 12;
    int curPage = 1;//当前页数
    int sumPages = 0;//总页数

    String folderId;//当前文件夹id
    String folder_name;

    TipDialog mTipDialog;
    PhotoUpdateDialog mUpdateDialog;
    PhotoDeleteDialog mPhotoDeleteDialog;

    /**
     * Creates the fragment lazily and returns the same instance on every later call, so its fields
     * and lists outlive each showing; onHidden clears them when the fragment is shown again.
     */
    public static PhotoListFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PhotoListFragment();
        }
        return fragment;
    }

    private PhotoFilePresenter presenter;

    /**
     * Returns whatever the presenter field holds at the moment of the call; the field is only
     * assigned in initView.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View mView) {
        // Created first, because the refresh listener and initData both call the presenter.
        presenter = new PhotoFilePresenter(this, mContext);

        linear_list_back = (LinearLayout) mView.findViewById(R.id.linear_list_back);
        no_pic_layout = (LinearLayout) mView.findViewById(R.id.no_pic_layout);
        tv_folder_title = (TextView) mView.findViewById(R.id.tv_folder_title);
        tv_check_title = (TextView) mView.findViewById(R.id.tv_check_title);
        iv_file_cancel_operation = (ImageView) mView.findViewById(R.id.iv_file_cancel_operation);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);

        list_footer_layout = (LinearLayout) mView.findViewById(R.id.list_footer_layout);
        photo_file_select_all_layout = (LinearLayout) mView.findViewById(R.id.photo_file_select_all_layout);
        photo_file_select_all_img = (ImageView) mView.findViewById(R.id.photo_file_select_all_img);
        photo_file_select_all_txt = (TextView) mView.findViewById(R.id.photo_file_select_all_txt);

        photo_file_rename_layout = (LinearLayout) mView.findViewById(R.id.photo_file_rename_layout);
        photo_file_rename_txt = (TextView) mView.findViewById(R.id.photo_file_rename_txt);

        photo_file_del_layout = (LinearLayout) mView.findViewById(R.id.photo_file_del_layout);
        photo_file_save_layout = (LinearLayout) mView.findViewById(R.id.photo_file_save_layout);

        linear_list_back.setOnClickListener(this);
        iv_file_cancel_operation.setOnClickListener(this);

        photo_file_select_all_layout.setOnClickListener(this);
        photo_file_rename_layout.setOnClickListener(this);
        photo_file_del_layout.setOnClickListener(this);
        photo_file_save_layout.setOnClickListener(this);

        mPhotoFileAdapter = new PhotoFileRecyclerAdapter(mContext, mFileList);
        mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Spacing uses the same span count as the layout manager and dp_6 in both directions.
        mGridSpaceItemDecoration = new GridLayoutSpaceItemDecoration(spanCount, (int) mRes.getDimension(R.dimen.dp_6), (int) mRes.getDimension(R.dimen.dp_6));
        mRecyclerView.addItemDecoration(mGridSpaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);//设置为true可以提高性能
        mRecyclerView.setAdapter(mPhotoFileAdapter);

        mPhotoFileAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Guards against a negative position, such as the -1 a holder reports once it no
                // longer has a position.
                if (position < 0) {
                    return;
                }
                mCurrentBean = mFileList.get(position);
                // In selection mode, every bean with the tapped bean's file id flips between 0 and
                // 1, and selectCount moves up or down by one for each flip; the list is then
                // rebuilt from the same beans and redrawn.
                if (isLong) {
                    int size = mFileList.size();
                    List<PhotoFileBean> mList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PhotoFileBean mBean = mFileList.get(i);
                        if (mBean.getFile_id() == mCurrentBean.getFile_id()) {
                            if (mBean.getSelect_state() == 0) {
                                mBean.setSelect_state(1);
                                selectCount++;
                            } else {
                                mBean.setSelect_state(0);
                                selectCount--;
                            }
                        }
                        mList.add(mBean);
                    }
                    displayCheckCount();
                    mFileList.clear();
                    mFileList.addAll(mList);
                    mPhotoFileAdapter.notifyDataSetChanged();
                    // Greys out rename as soon as more than one item is selected.
                    selectRenameLayout();

                } else {
                    //跳转图片显示
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecode("PHOTO_FRAGMENT_MESSAGE_SHOW");
                    messageEvent.setValues("PHOTO_FRAGMENT_LIST");
                    messageEvent.setObject(mCurrentBean);
                    messageEvent.setResult(folder_name);

                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Enters selection mode only on the first long press; later long presses do
                // nothing here.
                if (!isLong) {
                    onLongClick(true);
                }
                return false;
            }
        });

        // Wires the swipe layout, footer and empty view (no_pic_layout) to the adapter, with
        // pull-to-refresh and auto load-more when the grid is scrolled to the bottom.
        mPullRefreshLoadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(mRecyclerView)
                .setIAdapter(mPhotoFileAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) mView.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true)
                .setLoadMoreEnable(true)
                .setRecyclerView2BottomAutoLoadMore(true)//recycleview滚动到底部自动加载
                .setOnRefreshListener(new OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Resets the helper's paging before re-querying; the new list arrives in
                        // resultPhotoFileALL, which restarts at page 1.
                        if (mPullRefreshLoadMoreHelper != null) {
                            mPullRefreshLoadMoreHelper.reset();
                        }
                        presenter.queryIdForPhotoFileALL(folderId);
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        // Clears the adapter's data list, then appends page curPage from
                        // mSumFileList to mFileList and hands mFileList to the helper.
                        if (mPullRefreshLoadMoreHelper != null) {
                            mPhotoFileAdapter.getDatas().clear();
                        }
                        curPage = mPullRefreshLoadMoreHelper.getCurPage();
                        // Example with sumCount 30: helper page 2 gives tempPage 1 and tempNum 18,
                        // so twelve beans are copied (indices 12–23); page 3 gives tempNum 6, so
                        // indices 24–29 are copied; page 4 gives tempNum -6, so nothing is copied.
                        int tempPage = curPage - 1;
                        int tempNum = sumCount - tempPage * PAGE_SIZE;
                        if (tempNum > 0) {
                            int tempCount = PAGE_SIZE;
                            if (tempNum >= PAGE_SIZE) {
                                tempCount = PAGE_SIZE;
                            } else {
                                tempCount = tempNum;
                            }
                            for (int i = tempPage * PAGE_SIZE, j = tempPage * PAGE_SIZE + tempCount; i < j; i++) {
                                PhotoFileBean mBean = mSumFileList.get(i);
                                mFileList.add(mBean);
                            }
                        }
                        mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(mFileList);
                    }
                })
                .setEmptyView(mView.findViewById(R.id.no_pic_layout))
                .end();
    }

    @Override
    public void initData() {
        // Loads the folder chosen earlier through setTitle.
        LogUtils.log("--initData folderId=" + folderId);
        tv_folder_title.setText(folder_name);
        presenter.queryIdForPhotoFileALL(folderId);
    }

    @Override
    public void onHidden(boolean hidden) {
        // The single instance can be reused for another folder, so on showing it clears both lists
        // and the selection count and reloads from folderId.
        if (!hidden) {
            mSumFileList.clear();
            mFileList.clear();
            selectCount = 0;
            tv_folder_title.setText(folder_name);
            presenter.queryIdForPhotoFileALL(folderId);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that come too quickly after the previous one.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Back posts an event asking for the main photo screen.
            case R.id.linear_list_back:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_file_cancel_operation:
                // Leaving selection mode clears every bean's select_state, but not selectCount, so
                // the count is reset here before the title is updated.
                onLongClick(false);
                selectCount = 0;
                displayCheckCount();
                break;
            case R.id.photo_file_select_all_layout: //全选
                setSelectAll();
                displayCheckCount();
                break;
            case R.id.photo_file_rename_layout://重命名
                updatePhotoFileName();
                break;
            case R.id.photo_file_del_layout://删除
                // Delete (type 1) and save (type 2) both need at least one selected item and ask
                // for confirmation first.
                if (selectCount > 0) {
                    createPhotoTipDialog(1, mRes.getString(R.string.remove_folders_tip));
                } else {
                    ToastUtil.showToast(mRes.getString(R.string.please_select_file));
                }
                break;
            case R.id.photo_file_save_layout://另存
                if (selectCount > 0) {
                    createPhotoTipDialog(2, mRes.getString(R.string.save_folders_tip));
                } else {
                    ToastUtil.showToast(mRes.getString(R.string.please_select_file));
                }
                break;
        }
    }

    /**
     * A null bean leaves the previous folder id and name in place.
     */
    public void setTitle(PhotoFolderBean bean) {
        if (bean != null) {
            folderId = bean.getFolder_id();
            folder_name = bean.getFolder_name();
        }
    }

    public void displayCheckCount() {
        if (selectCount > 0) {
            tv_check_title.setVisibility(View.VISIBLE);
            // The count is passed as a string into the format_check_num resource.
            String tips = String.format(mRes.getString(R.string.format_check_num), selectCount + "");
            tv_check_title.setText(tips);
        } else {
            tv_check_title.setVisibility(View.GONE);
        }
    }

    /**
     * Turning selection mode on shows the footer and cancel icon and hides back (INVISIBLE, so it
     * keeps its space). It also switches off load-more and refresh, so paging cannot change the
     * list while items are selected.
     */
    public void onLongClick(boolean isType) {
        if (isType) {
            isLong = true;
            if (null != mPhotoFileAdapter) {
                mPhotoFileAdapter.isSelectState(true);
            }
            if (null != list_footer_layout) {
                list_footer_layout.setVisibility(View.VISIBLE);
                PhotoUtils.convertViewAnimation(mContext, list_footer_layout);
            }
            iv_file_cancel_operation.setVisibility(View.VISIBLE);
            linear_list_back.setVisibility(View.INVISIBLE);
            mPullRefreshLoadMoreHelper.setLoadMoreEnable(false);
            mPullRefreshLoadMoreHelper.setRefreshEnable2(false);
        } else {
            // Turning it off clears select_state on every shown bean and restores back, load-more
            // and refresh; callers reset selectCount themselves.
            isLong = false;
            if (null != mPhotoFileAdapter) {
                int size = mFileList.size();
                List<PhotoFileBean> mList = new ArrayList<>();
                for (PhotoFileBean mBean : mFileList) {
                    mBean.setSelect_state(0);
                    mList.add(mBean);
                }
                mFileList.clear();
                mFileList.addAll(mList);
                mPhotoFileAdapter.isSelectState(false);
            }
            if (null != list_footer_layout) {
                list_footer_layout.setVisibility(View.GONE);
                PhotoUtils.convertViewAnimation(mContext, list_footer_layout);
            }
            iv_file_cancel_operation.setVisibility(View.GONE);
            linear_list_back.setVisibility(View.VISIBLE);

            mPullRefreshLoadMoreHelper.setLoadMoreEnable(true);
            mPullRefreshLoadMoreHelper.setRefreshEnable2(true);
        }
    }

    /**
     * selectCount becomes the size of mFileList, which means only the pages loaded so far.
     * Example: 30 files with two pages loaded selects 24. On an empty list the loop does not run
     * and selectCount keeps its old value.
     */
    public void setSelectAll() {
        if (isALL) {
            isALL = false;
            photo_file_select_all_img.setBackgroundResource(R.drawable.select_all);
            photo_file_select_all_txt.setText(mRes.getString(R.string.select_all));
        } else {
            isALL = true;
            photo_file_select_all_img.setBackgroundResource(R.drawable.deselect_all);
            photo_file_select_all_txt.setText(mRes.getString(R.string.deselect_all));
        }
        int size = mFileList.size();
        List<PhotoFileBean> mList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PhotoFileBean mBean = mFileList.get(i);
            if (isALL) {
                mBean.setSelect_state(1);
                selectCount = size;
            } else {
                mBean.setSelect_state(0);
                selectCount = 0;
            }
            mList.add(mBean);
        }
        mFileList.clear();
        mFileList.addAll(mList);
        mPhotoFileAdapter.notifyDataSetChanged();
        selectRenameLayout();
    }


    /**
     * Rename needs exactly one selection. It takes the first bean with select_state 1 and opens a
     * dialog prefilled with its name; confirming writes the new name into the bean and sends it to
     * the presenter, whose result comes back through resultSuccess or resultFaild. Any exception
     * is only printed.
     */
    public void updatePhotoFileName() {
        try {
            if (selectCount == 1) {
                int size = mFileList.size();
                for (int i = 0; i < size; i++) {
                    PhotoFileBean mBean = mFileList.get(i);
                    if (1 == mBean.getSelect_state()) {
                        mCurrentBean = mBean;
                        break;
                    }
                }
                if (mCurrentBean != null) {
                    mUpdateDialog = new PhotoUpdateDialog(mContext, mRes.getString(R.string.rename), mCurrentBean.getFile_name(), new PhotoUpdateDialog.IUpdateDialog() {
                        @Override
                        public void onConfirm(String updateName) {
                            if (mCurrentBean != null) {
                                mCurrentBean.setFile_name(updateName);
                                presenter.updatePhotoFileBean(mCurrentBean);
                            }
                        }
                    });
                    mUpdateDialog.show();
                }
            } else {
                ToastUtil.showToast(mRes.getString(R.string.please_select_file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 confirms a delete, and any other type confirms a save.
     */
    public void createPhotoTipDialog(final int type, final String tip) {
        mTipDialog = new TipDialog(mContext, tip, new TipDialog.ITipDialog() {
            @Override
            public void onConfirm() {
                if (type == 1) {
                    delSelectFile();
                } else {
                    saveSelectFile();
                }
            }

            @Override
            public void onCancel() {
                mTipDialog.onDismiss();
            }
        });
        mTipDialog.show();
    }

    /**
     * The dialog gets the selected beans and the folder id and carries out the deletion itself.
     * Its success and error callbacks both call success(), so either way selection is reset and
     * the folder reloaded.
     */
    public void createPhotoDelDialog(List<PhotoFileBean> mList) {
        mPhotoDeleteDialog = new PhotoDeleteDialog(mContext, mList, folderId, new PhotoDeleteDialog.IPhotoInter() {
            @Override
            public void Success(String result) {
                ToastUtil.success("删除成功" + result);
                success();
            }

            @Override
            public void Error(String result) {
                ToastUtil.showToast("删除失败" + result);
                success();
            }

        });
        mPhotoDeleteDialog.show();
    }

    /**
     * 获取选中的文件
     */
    public List<PhotoFileBean> getCheckList() {
        List<PhotoFileBean> mList = new ArrayList<>();
        int size = mFileList.size();
        for (int i = 0; i < size; i++) {
            PhotoFileBean mBean = mFileList.get(i);
            if (mBean.getSelect_state() == 1) {
                mList.add(mBean);
            }
        }
        return mList;
    }

    public void delSelectFile() {
        try {
            List<PhotoFileBean> mList = getCheckList();
            // More than five selected (for example six) closes the loading and tip dialogs and
            // hands the work to PhotoDeleteDialog. Five or fewer are deleted straight through the
            // presenter, with the outcome arriving in resultSuccess, resultFaild or resultError.
            if (mList.size() > 5) {
                dismissDialog();
                closeTipDialog();
                createPhotoDelDialog(mList);
            } else {
                presenter.deletePhotoFileBeanList(mList, folderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSelectFile() {
        List<PhotoFileBean> mList = getCheckList();
        // Shows an indeterminate progress dialog; messageHandler dismisses it when DonwloadSaveImg
        // reports back.
        mSaveDialog = ProgressDialog.show(mContext, "保存图片", "图片正在保存中，请稍等...", true);
        new DonwloadSaveImg().donwloadImg(mContext, mList, messageHandler);
    }

    /**
     * With more than one item selected, rename is greyed and its click listener removed so it
     * cannot be tapped; otherwise it is black and the listener is attached again.
     */
    public void selectRenameLayout() {
        if (selectCount > 1) {
            photo_file_rename_txt.setTextColor(mRes.getColor(R.color.grey));
            photo_file_rename_layout.setOnClickListener(null);
        } else {
            photo_file_rename_txt.setTextColor(mRes.getColor(R.color.black));
            photo_file_rename_layout.setOnClickListener(this);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. It
     * dismisses the save progress dialog, shows a toast chosen by whether msg.what is 1, closes
     * the tip dialog, then runs success() to leave selection mode and reload.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            if (msg.what == 1) {
                ToastUtil.error(mRes.getString(R.string.save_picture_success));
            } else {
                ToastUtil.success(mRes.getString(R.string.save_picture_failed));
            }
            closeTipDialog();
            success();
        }
    };

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> mList) {
    }

    @Override
    public void resultNameForPhotoFolder(String result) {
    }

    /**
     * Example: 30 files give 30 % 12 = 6, so sumPages is 3 and the first page copies 12 beans; 7
     * files give one page of 7. A null or empty result reports a failure to the helper and leaves
     * mSumFileList unchanged. mFileList is replaced by a fresh list, and that fresh list is what
     * the helper receives.
     */
    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> mList) {
        mPhotoFileAdapter.getDatas().clear();
        if (null != mList && mList.size() > 0) {
            sumCount = mList.size();
            if (sumCount % PAGE_SIZE == 0) {
                sumPages = sumCount / PAGE_SIZE;
            } else {
                sumPages = sumCount / PAGE_SIZE + 1;
            }
            curPage = 1;
            mPullRefreshLoadMoreHelper.setTotalPage(sumPages);
            mPullRefreshLoadMoreHelper.setCurPage(curPage);
            LogUtils.log("总个数sumCount:" + sumCount + ",总页数sumPages:" + sumPages + ",当前页数curPage:" + curPage);

            mSumFileList.clear();
            mSumFileList.addAll(mList);

            mFileList = new ArrayList<>();
            mFileList.clear();

            int tempCount = PAGE_SIZE;
            if (sumCount < tempCount) {
                tempCount = sumCount;
            } else {
                tempCount = PAGE_SIZE;
            }
            for (int i = 0; i < tempCount; i++) {
                PhotoFileBean mBean = mSumFileList.get(i);
                mFileList.add(mBean);
            }

            mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(mFileList);
        } else {
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreFail();
        }
        displayCheckCount();
    }

    @Override
    public void resultNetWork(String result) {
        ToastUtil.warning(result);
    }

    @Override
    public void resultFaild(String result) {
        // Failures and errors only reset the screen; they do not re-query the folder.
        ToastUtil.warning(result);
        closeALL();
    }

    @Override
    public void resultError(String result) {
        ToastUtil.warning(result);
        closeALL();
    }

    /**
     * isALL is forced to true so that setSelectAll flips it to false, which restores the
     * select-all label and clears every bean's state. Selection mode is then left and the count
     * hidden.
     */
    public void closeALL() {
        closeAllDialog();
        mCurrentBean = null;
        selectCount = 0;
        isALL = true;
        setSelectAll();
        onLongClick(false);
        displayCheckCount();
    }

    @Override
    public void resultSuccess() {
        success();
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
        ToastUtil.showToast(result);
    }

    /**
     * Resets selection first, then re-queries, so the reload starts cleanly from page 1 in
     * resultPhotoFileALL.
     */
    public void success() {
        closeALL();
        presenter.queryIdForPhotoFileALL(folderId);
    }

    public void closeAllDialog() {
        dismissDialog();
        closeTipDialog();
        closePhotoUpdateDialog();
        closePhotoDeleteDialog();
    }

    /**
     * Each close method dismisses and drops its dialog only when it is showing; a dialog that is
     * not showing stays referenced.
     */
    public void closeTipDialog() {
        if (null != mTipDialog && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }

    public void closePhotoUpdateDialog() {
        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }

    public void closePhotoDeleteDialog() {
        if (null != mPhotoDeleteDialog && mPhotoDeleteDialog.isShowing()) {
            mPhotoDeleteDialog.dismiss();
            mPhotoDeleteDialog = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_list;
    }
}
