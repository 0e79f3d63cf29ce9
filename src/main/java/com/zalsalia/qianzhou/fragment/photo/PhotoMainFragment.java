/*
 * Shows the user's photo folders as a three-column grid and switches between a browse mode and a
 * multi-select mode for renaming and deleting them. Loading starts in initData, in onHidden or on
 * pull-to-refresh through PhotoFolderPresenter, and results come back through the IPhotoFolderView
 * callbacks. resultAllPhotoFolder rebuilds the grid with a painting-book tile first, plus an ADD
 * tile last when fewer than eight folders arrive. A long press calls onLongClickMethod(true),
 * which strips those two synthetic tiles; onLongClickMethod(false) restores them, and closeALL
 * resets the selection state. The fields isLong, isALL, selectCount and mFolderList hold the
 * selection state that the click handlers read and update.
 */
package com.zalsalia.qianzhou.fragment.photo;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.PaintingBookActivity;
import com.zalsalia.qianzhou.activity.camera.DocumentSkewCorretionActivity;
import com.zalsalia.qianzhou.activity.camera.localCameraActivity;
import com.zalsalia.qianzhou.adapter.PhotoRecyclerAdapter;
import com.zalsalia.qianzhou.adapter.base.GridLayoutSpaceItemDecoration;
import com.zalsalia.qianzhou.adapter.base.MultiItemTypeAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFolderContract;
import com.zalsalia.qianzhou.dialog.PhotoUpdateDialog;
import com.zalsalia.qianzhou.dialog.TipDialog;
import com.zalsalia.qianzhou.popu.SelectCameraPopu;
import com.zalsalia.qianzhou.presenter.PhotoFolderPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLongListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PhotoMainFragment extends BaseFragment implements PhotoFolderContract.IPhotoFolderView {
    /**
     * Cached instance handed out by getInstantiate; once created it is reused by each later call.
     */
    private static PhotoMainFragment fragment;
    /**
     * Full tile list built in resultAllPhotoFolder (painting-book tile, then the presenter's
     * folders, then an optional ADD tile) and passed to the refresh helper.
     */
    List<PhotoFolderBean> mSumFolderList = new ArrayList<>();
    /**
     * List the adapter was built with; selection and mode changes edit it in place (clear then
     * addAll, or remove) rather than reassigning the field.
     */
    List<PhotoFolderBean> mFolderList = new ArrayList<>();
    /**
     * Bean of the last tapped or selected folder; rename and add read or fill it, and closeALL
     * sets it back to null.
     */
    PhotoFolderBean mCurrentBean = null;

    LinearLayout linear_back, footer_layout;
    ImageView iv_upload, iv_photo, iv_cancel_operation;
    TextView tv_folder_title;

    LinearLayout photo_folder_select_all_layout;
    ImageView photo_folder_select_all_img;
    LinearLayout photo_folder_rename_layout;
    ImageView photo_folder_rename_img;
    LinearLayout photo_folder_del_layout;

    RecyclerView mRecyclerView;
    PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    PullRefreshLoadMoreHelper mPullRefreshLoadMoreHelper;
    GridLayoutManager mGridLayoutManager;
    GridLayoutSpaceItemDecoration mGridSpaceItemDecoration;
    /**
     * Column count shared by the GridLayoutManager and the spacing decoration so both lay out the
     * same number of columns.
     */
    int spanCount = 3;

    private PhotoFolderPresenter presenter;

    /**
     * True while in select mode; item taps then toggle selection instead of opening a folder.
     */
    boolean isLong = false;
    /**
     * Toggle flag for setSelectAll: it is flipped first, and the new value decides whether all
     * tiles are selected or cleared.
     */
    boolean isALL = false;
    /**
     * Number of tiles with select_state 1; it drives the title count, whether rename is usable and
     * whether delete may proceed.
     */
    int selectCount = 0;
    /**
     * Last count given to resultUploadPhotoFileCount; leaving select mode shows the upload icon
     * again only when it is above zero.
     */
    int notUploadCount = 0;

    PhotoUpdateDialog mUpdateDialog;
    TipDialog mTipDialog;

    /**
     * Lazily creates the fragment on the first call and returns that same object afterwards.
     */
    public static PhotoMainFragment getInstantiate() {
        if (null == fragment) {
            fragment = new PhotoMainFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_main;
    }

    /**
     * Binds views and click handlers, builds the grid adapter over mFolderList and wires the
     * pull-to-refresh helper; the presenter created here is the one initData and the refresh
     * listener call.
     */
    @Override
    public void initView(View mView) {
        presenter = new PhotoFolderPresenter(this, mContext);
        mRecyclerView = mView.findViewById(R.id.swipe_target);
        linear_back = mView.findViewById(R.id.linear_back);
        iv_upload = mView.findViewById(R.id.iv_upload);
        iv_photo = mView.findViewById(R.id.iv_photo);
        iv_cancel_operation = mView.findViewById(R.id.iv_cancel_operation);
        tv_folder_title = mView.findViewById(R.id.tv_folder_title);
        footer_layout = mView.findViewById(R.id.main_footer_layout);

        photo_folder_select_all_layout = mView.findViewById(R.id.photo_folder_select_all_layout);
        photo_folder_select_all_img = mView.findViewById(R.id.photo_folder_select_all_img);
        photo_folder_rename_layout = mView.findViewById(R.id.photo_folder_rename_layout);
        photo_folder_rename_img = mView.findViewById(R.id.photo_folder_rename_img);
        photo_folder_del_layout = mView.findViewById(R.id.photo_folder_del_layout);

        linear_back.setOnClickListener(this);
        iv_upload.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_cancel_operation.setOnClickListener(this);

        photo_folder_select_all_layout.setOnClickListener(this);
        photo_folder_rename_layout.setOnClickListener(this);
        photo_folder_del_layout.setOnClickListener(this);

        // The adapter receives mFolderList; later code edits that list and then calls
        // notifyDataSetChanged.
        mPhotoRecyclerAdapter = new PhotoRecyclerAdapter(mContext, mFolderList);
        mGridLayoutManager = new GridLayoutManager(mContext, spanCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // 物品间距
        mGridSpaceItemDecoration = new GridLayoutSpaceItemDecoration(spanCount, (int) mRes.getDimension(R.dimen.dp_6), (int) mRes.getDimension(R.dimen.dp_8));
        mRecyclerView.addItemDecoration(mGridSpaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
        // 设置item是响应事件
        mPhotoRecyclerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // In select mode the tapped tile is toggled; otherwise its folder id chooses between
            // the add dialog, the painting book screen and an EventBus request to open that
            // folder.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A negative position cannot index mFolderList, so such a tap is dropped.
                if (position < 0)
                    return;
                if (mFolderList.size() > 0) {
                    mCurrentBean = mFolderList.get(position);
                    if (isLong) {// 如果是选择状态，点击则为选择或取消的功能
                        List<PhotoFolderBean> list = new ArrayList<>();
                        int size = mFolderList.size();
                        // The loop copies every bean into a new list and flips only the tapped one
                        // between 0 and 1, moving selectCount by one; e.g. with two selected,
                        // tapping an unselected tile gives selectCount 3 and the title shows 3.
                        for (int i = 0; i < size; i++) {
                            PhotoFolderBean mBean = mFolderList.get(i);
                            if (mBean.getFolder_id() == mCurrentBean.getFolder_id()) {
                                if (mBean.getSelect_state() == 0) {// 选择
                                    mBean.setSelect_state(1);
                                    selectCount = selectCount + 1;
                                } else {// 取消
                                    mBean.setSelect_state(0);
                                    selectCount = selectCount - 1;
                                }
                            }
                            list.add(mBean);
                        }
                        // The title count updates first; after the list swap the rename button is
                        // usable only if exactly one tile is selected.
                        displayCheckCount();
                        mFolderList.clear();
                        mFolderList.addAll(list);
                        mPhotoRecyclerAdapter.notifyDataSetChanged();
                        selectRenameLayout();
                    } else {
                        // Synthetic tiles are recognised only by their folder id; any other id is
                        // treated as a real folder.
                        if (mCurrentBean.getFolder_id().equals("88888888")) {// 新建相册
                            addPhotoFolderBean();
                        } else if (mCurrentBean.getFolder_id().equals("77777777")) {
                            Intent intent = new Intent(mContext, PaintingBookActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            // Opening a real folder is handed off: the bean is posted with code
                            // PHOTO_FRAGMENT_LIST_SHOW for an EventBus subscriber to act on.
                            MessageEvent event = new MessageEvent();
                            event.setRecode("PHOTO_FRAGMENT_LIST_SHOW");
                            event.setObject(mCurrentBean);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }

            // A long press only switches into select mode when not already in it.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (!isLong) {
                    onLongClickMethod(true);
                }
                return false;
            }
        });
        // Refresh starts enabled and load-more disabled; the helper also gets no_pic_layout as its
        // empty view, and its own long-press hook enters select mode the same way as a long press
        // on an item.
        mPullRefreshLoadMoreHelper =
                new PullRefreshLoadMoreHelper()
                        .setListView(mRecyclerView)
                        .setIAdapter(mPhotoRecyclerAdapter)
                        .setSwipeToLoadLayout((SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout))
                        .setLoadMoreFooterView((LoadMoreFooterView) mView.findViewById(R.id.swipe_load_more_footer))
                        .setRefreshEnable(true)
                        .setLoadMoreEnable(false)
                        .setRecyclerView2BottomAutoLoadMore(true)
                        .setOnRefreshListener(new OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // The field is assigned only after end() returns, so a refresh
                                // firing before then would find it null and is skipped.
                                if (mPullRefreshLoadMoreHelper != null) {
                                    mPullRefreshLoadMoreHelper.reset();
                                    presenter.downloadServerPhotoFolder();
                                }
                            }
                        })
                        .setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                            }
                        })
                        .setOnLongListener(new OnLongListener() {
                            @Override
                            public void onLong() {
                                if (!isLong) {
                                    onLongClickMethod(true);
                                }
                            }
                        })
                        .setEmptyView(mView.findViewById(R.id.no_pic_layout))
                        .end();
    }

    /**
     * First load: asks the presenter to fetch folder data from the server with the fragment's
     * context.
     */
    @Override
    public void initData() {
        presenter.requestDownloadServerData(mContext);
    }

    /**
     * Each time the fragment becomes visible again, the count and both lists are cleared and the
     * data is requested again, so earlier selections are not carried over.
     */
    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            selectCount = 0;
            mSumFolderList.clear();
            mFolderList.clear();
            presenter.requestDownloadServerData(mContext);
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the isFastClick window are dropped before any branch runs.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Back and upload are not handled in this fragment; each posts an EventBus code for a
            // subscriber to act on.
            case R.id.linear_back:
                MessageEvent event = new MessageEvent();
                event.setRecode("PHOTO_ACTIVITY_BACK");
                EventBus.getDefault().post(event);
                break;
            case R.id.iv_upload://上传
                event = new MessageEvent();
                event.setRecode("PHOTO_FRAGMENT_UPLOAD_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.iv_photo:// 追拍
                // A popup offers two cameras; both start their activity with
                // FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of that activity is
                // brought forward instead of stacking a new one.
                new SelectCameraPopu(mContext, new SelectCameraPopu.ISelectCamera() {
                    @Override
                    public void openHWCamera() {
                        //hw camera
                        Intent intent = new Intent(mContext, DocumentSkewCorretionActivity.class);
                        intent.putExtra("operate_type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void openLocalCamera() {
                        //local camera
                        Intent intent = new Intent(mContext, localCameraActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mContext.startActivity(intent);
                    }
                });
                break;
            // onLongClickMethod(false) restores the synthetic tiles, then the count is zeroed so
            // displayCheckCount hides the title.
            case R.id.iv_cancel_operation:// 取消操作
                onLongClickMethod(false);
                selectCount = 0;
                displayCheckCount();
                break;
            // setSelectAll already sets selectCount, so only the title needs refreshing
            // afterwards.
            case R.id.photo_folder_select_all_layout:// 全选
                setSelectAll();
                displayCheckCount();
                break;
            case R.id.photo_folder_rename_layout:// 重命名
                updatePhotoFolderName();
                break;
            // Deletion needs at least one selected tile and goes through a confirmation dialog
            // before delSelectFolder runs.
            case R.id.photo_folder_del_layout:// 删除相册
                if (selectCount > 0) {
                    createPhotoTipDialog();
                } else {
                    ToastUtils.showToast(mRes.getString(R.string.please_select_file));
                }
                break;
        }
    }

    /**
     * The presenter's loading and toast hooks map to the base fragment's loading dialog and
     * ToastUtils.
     */
    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String toast) {
        ToastUtils.showToast(toast);
    }

    // 全选
    public void setSelectAll() {
        // Because isALL is flipped first, a call made while it is false selects everything and a
        // call made while it is true clears everything; the icon is swapped to match.
        if (isALL) {
            isALL = false;
            photo_folder_select_all_img.setBackgroundResource(R.drawable.select_all);
        } else {
            isALL = true;
            photo_folder_select_all_img.setBackgroundResource(R.drawable.deselect_all);
        }
        List<PhotoFolderBean> list = new ArrayList<>();
        int size = mFolderList.size();
        for (int i = 0; i < size; i++) {
            PhotoFolderBean mBean = mFolderList.get(i);
            if (isALL) {
                mBean.setSelect_state(1);
                // selectCount becomes the size of mFolderList, e.g. 5 tiles give 5; when clearing
                // it becomes 0.
                selectCount = size;
            } else {
                mBean.setSelect_state(0);
                selectCount = 0;
            }
            list.add(mBean);
        }
        // Same in-place rebuild as a single tap, then the rename button state is recomputed from
        // the new count.
        mFolderList.clear();
        mFolderList.addAll(list);
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        selectRenameLayout();
    }

    // 显示选择个数
    public void displayCheckCount() {
        if (selectCount > 0) {
            tv_folder_title.setVisibility(View.VISIBLE);
            // The count is passed as a string into the format_check_num resource.
            String msg = String.format(mRes.getString(R.string.format_check_num), "" + selectCount);
            tv_folder_title.setText(msg);
        } else {
            tv_folder_title.setVisibility(View.GONE);
        }
    }

    // 删除选择好的相册
    public void delSelectFolder() {
        // Collects each bean with select_state 1 and hands them to the presenter in one call; with
        // none selected nothing is sent, and any exception is only printed.
        try {
            List<PhotoFolderBean> list = new ArrayList<>();
            int size = mFolderList.size();
            for (int i = 0; i < size; i++) {
                PhotoFolderBean mBean = mFolderList.get(i);
                if (mBean.getSelect_state() == 1) {
                    list.add(mBean);
                }
            }
            if (list.size() > 0) {//开始删除操作
                presenter.deletePhotoFolderBeanList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 修改相册名字
    public void updatePhotoFolderName() {
        try {
            // Renaming needs exactly one selection; the first bean with select_state 1 becomes
            // mCurrentBean.
            if (selectCount == 1) {
                int size = mFolderList.size();
                for (int i = 0; i < size; i++) {
                    PhotoFolderBean mBean = mFolderList.get(i);
                    if (mBean.getSelect_state() == 1) {
                        mCurrentBean = mBean;
                        break;
                    }
                }
                // If no bean is marked selected, the loop leaves mCurrentBean at its previous
                // value, which may be null, so it is checked before the dialog opens.
                if (mCurrentBean != null) {
                    mUpdateDialog = new PhotoUpdateDialog(mContext, mRes.getString(R.string.rename), mCurrentBean.getFolder_name(), new PhotoUpdateDialog.IUpdateDialog() {
                        @Override
                        public void onConfirm(String title) {// 提交修改
                            // The bean sent to updatePhotoFolderBean is a fresh one carrying only
                            // the existing id and the typed name.
                            PhotoFolderBean mBean = new PhotoFolderBean();
                            mBean.setFolder_id(mCurrentBean.getFolder_id());
                            mBean.setFolder_name(title);
                            presenter.updatePhotoFolderBean(mBean);
                        }
                    });
                    mUpdateDialog.show();
                }
            } else {
                ToastUtils.showToast(mRes.getString(R.string.please_select_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加一个相册
    public void addPhotoFolderBean() {
        // The dialog starts with no preset name; on confirm a new bean gets the typed name, the
        // current time, zero files and the image url "default" before the presenter adds it.
        mUpdateDialog = new PhotoUpdateDialog(mContext, mRes.getString(R.string.new_folder), null, new PhotoUpdateDialog.IUpdateDialog() {
            @Override
            public void onConfirm(String title) {
                mCurrentBean = new PhotoFolderBean();
                mCurrentBean.setFolder_name(title);
                // The creation time is formatted as yyyy-MM-dd HH:mm:ss.
                mCurrentBean.setFolder_time(TimeFormatUtils.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE)));
                mCurrentBean.setFile_count(0);
                mCurrentBean.setFolder_image_url("default");
                presenter.addPhotoFolderBean(mCurrentBean);
            }
        });
        mUpdateDialog.show();
    }

    // 删除提示
    public void createPhotoTipDialog() {
        // Confirm runs the deletion and then dismisses the dialog; cancel only dismisses it.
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

    /***
     * 长按监听事件
     */
    public void onLongClickMethod(boolean isO) {
        // true enters select mode and false leaves it.
        if (isO) {
            // Entering is also throttled by isFastClick, so a long press that comes right after
            // another click is ignored.
            if (PhotoCommon.isFastClick()) {
                return;
            }
            isLong = true;
            if (null != mPhotoRecyclerAdapter) {
                // The painting-book and ADD tiles are taken out so they cannot be selected or
                // counted; each loop breaks right after remove, because advancing a for-each
                // iterator over a list just modified would throw.
                for (PhotoFolderBean mPhotoFolderBean : mFolderList) {
                    if (mPhotoFolderBean.getFolder_id().equals("77777777")) {
                        mFolderList.remove(mPhotoFolderBean);
                        break;
                    }
                }
                for (PhotoFolderBean mPhotoFolderBean : mFolderList) {
                    if (mPhotoFolderBean.getFolder_id().equals("88888888")) {// 默认最后一个添加
                        mFolderList.remove(mPhotoFolderBean);
                        break;
                    }
                }
                mPhotoRecyclerAdapter.isSelectState(true);
            }
            // The footer with select-all, rename and delete replaces the camera button while
            // selecting.
            if (footer_layout != null) {
                LogUtils.log("onLongClickMethod true  footer_layout is VISIBLE");
                footer_layout.setVisibility(View.VISIBLE);
                iv_photo.setVisibility(View.INVISIBLE);
            }
            iv_cancel_operation.setVisibility(View.VISIBLE);
            linear_back.setVisibility(View.INVISIBLE);
            iv_upload.setVisibility(View.GONE);
            // Refresh and load-more are turned off so a pull cannot reload the list during a
            // selection.
            mPullRefreshLoadMoreHelper.setLoadMoreEnable(false);
            mPullRefreshLoadMoreHelper.setRefreshEnable2(false);
        } else {
            isLong = false;
            if (null != mPhotoRecyclerAdapter) {
                // size is read before the painting-book tile is added back, so it counts only the
                // tiles left in select mode; e.g. 5 folders give size 5, ADD is appended and the
                // grid shows 7 tiles.
                int size = mFolderList.size();
                List<PhotoFolderBean> mNewList = new ArrayList<>();
                // The painting-book tile goes first, then each remaining bean with its selection
                // cleared.
                PhotoFolderBean newFolderBean = new PhotoFolderBean();
                newFolderBean.setFolder_id("77777777");
                newFolderBean.setFolder_name(mRes.getString(R.string.painting_book));
                newFolderBean.setFolder_time("77777777");
                newFolderBean.setFile_count(0);
                newFolderBean.setSelect_state(0);
                mNewList.add(newFolderBean);

                for (PhotoFolderBean mPhotoFolderBean : mFolderList) {
                    mPhotoFolderBean.setSelect_state(0);
                    mNewList.add(mPhotoFolderBean);
                }
                mFolderList.clear();
                mFolderList.addAll(mNewList);
                LogUtils.log("--------------onLongClick() size:" + size);
                if (size < 8) {
                    PhotoFolderBean bean = new PhotoFolderBean();
                    bean.setFolder_id("88888888");
                    bean.setFolder_name("ADD");
                    bean.setFolder_time("88888888");
                    bean.setFile_count(0);
                    bean.setSelect_state(0);
                    mFolderList.add(bean);
                }
                mPhotoRecyclerAdapter.isSelectState(false);
            }
            if (footer_layout != null) {
                LogUtils.log("onLongClickMethod false  footer_layout is GONE");
                footer_layout.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
                PhotoUtils.convertViewAnimation(mContext, footer_layout);
            }
            iv_cancel_operation.setVisibility(View.GONE);
            linear_back.setVisibility(View.VISIBLE);
            // The upload icon returns only when the last reported count of files not yet uploaded
            // is positive.
            if (notUploadCount > 0) {
                iv_upload.setVisibility(View.VISIBLE);
            }
            // Unlike the setup in initView, load-more is switched on here.
            mPullRefreshLoadMoreHelper.setLoadMoreEnable(true);
            mPullRefreshLoadMoreHelper.setRefreshEnable2(true);
        }
    }

    // 刷新底部背景
    public void selectRenameLayout() {
        LogUtils.log("main----------selectRenameLayout() selectCount:" + selectCount);
        // With any count other than 1 the rename icon becomes photo_rename_g and the click
        // listener is removed, so taps do nothing; the listener is attached again when the count
        // returns to 1.
        if (selectCount == 1) {
            photo_folder_rename_img.setBackgroundResource(R.drawable.photo_rename);
            photo_folder_rename_layout.setOnClickListener(this);
        } else {
            photo_folder_rename_img.setBackgroundResource(R.drawable.photo_rename_g);
            photo_folder_rename_layout.setOnClickListener(null);
        }
    }

    /**
     * Stores the count and shows the upload icon only when it is positive.
     */
    @Override
    public void resultUploadPhotoFileCount(int notUploadCount) {
        this.notUploadCount = notUploadCount;
        if (notUploadCount > 0) {
            iv_upload.setVisibility(View.VISIBLE);
        } else {
            iv_upload.setVisibility(View.GONE);
        }
    }

    /**
     * Builds mSumFolderList from the presenter's folders: painting-book tile first, then the
     * folders, with ADD appended when fewer than eight arrived; e.g. 3 folders yield 5 tiles, 8
     * folders yield 9. A null or empty list is reported to the helper as a failed refresh.
     */
    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> list) {
        LogUtils.log("---------------resultAllPhotoFolder >>>>>>>>>>>>list:" + (list == null ? 0 : list.size()));
        mPhotoRecyclerAdapter.getDatas().clear();
        if (null != list && list.size() > 0) {
            mSumFolderList.clear();
            PhotoFolderBean folderBean = new PhotoFolderBean();
            folderBean.setFolder_id("77777777");
            folderBean.setFolder_name(mRes.getString(R.string.painting_book));
            folderBean.setFolder_time("77777777");
            folderBean.setFile_count(0);
            folderBean.setSelect_state(0);
            mSumFolderList.add(folderBean);
            // The ADD tile is appended to the caller's list itself before its beans are copied.
            if (list.size() < 8) {
                PhotoFolderBean bean = new PhotoFolderBean();
                bean.setFolder_id("88888888");
                bean.setFolder_name("ADD");
                bean.setFolder_time("88888888");
                bean.setFile_count(0);
                bean.setSelect_state(0);
                list.add(bean);
            }
            for (PhotoFolderBean mPhotoFolderBean : list) {
                mSumFolderList.add(mPhotoFolderBean);
            }
            if (null != mPhotoRecyclerAdapter) {
                mPhotoRecyclerAdapter.isSelectState(false);
            }
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(mSumFolderList);
        } else {
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreFail();
        }
        // Both outcomes then reset the selection state and dialogs through closeALL and ask the
        // presenter for the upload count.
        closeALL();
        presenter.queryUploadPhotoFileCount();
    }

    /**
     * The grid is not changed here; it is rebuilt only from the later full-folder query.
     */
    @Override
    public void resultSuccess() {
        // 刷新结果，查询数据库
        presenter.queryAllPhotoFolder();
    }

    /**
     * An error resets the selection state through closeALL, while resultFail below only warns and
     * hides the loading dialog, leaving select mode as it was.
     */
    @Override
    public void resultError(int msg) {
        ToastUtils.warning(mRes.getString(msg));
        closeALL();
    }

    @Override
    public void resultFail(int msg) {
        ToastUtils.warning(mRes.getString(msg));
        dismissDialog();
    }

    /**
     * Returns to browse mode: closes all dialogs, clears selection state and re-enables refresh.
     * isALL is set to true so the setSelectAll call flips it to false and clears every tile's
     * selection, leaving selectCount at 0.
     */
    public void closeALL() {
        closeAllDialog();
        isLong = false;
        selectCount = 0;
        isALL = true;
        mCurrentBean = null;
        if (footer_layout != null) {
            footer_layout.setVisibility(View.GONE);
            iv_photo.setVisibility(View.VISIBLE);
        }
        iv_cancel_operation.setVisibility(View.GONE);
        tv_folder_title.setVisibility(View.GONE);
        linear_back.setVisibility(View.VISIBLE);
        mPullRefreshLoadMoreHelper.setRefreshEnable2(true);
        setSelectAll();
        displayCheckCount();
    }

    /**
     * Closes the loading dialog and both dialogs this fragment creates.
     */
    public void closeAllDialog() {
        dismissDialog();
        closeUpdateDialog();
        closeTipDialog();
    }

    /**
     * Dismisses the dialog only while it is showing and then drops the reference; one that is not
     * showing is left as is.
     */
    public void closeTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }

    /**
     * Same rule as closeTipDialog, applied to the rename and add dialog.
     */
    public void closeUpdateDialog() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }
}
