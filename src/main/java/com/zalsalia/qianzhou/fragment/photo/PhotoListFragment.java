/*
 * Shows one folder's photos in a three-column grid and lets the user select photos to rename,
 * delete or save them. setTitle supplies the folder id and name. initData, onHidden and success()
 * then ask PhotoFilePresenter for the folder's files. resultPhotoFileALL stores the whole result
 * in mSumFileList and copies the first page into mFileList, and onLoadMore later appends further
 * pages from that same in-memory list. A long press enters selection mode, where taps toggle each
 * bean's select_state and keep selectCount in step; outside that mode a tap posts an EventBus
 * message to open the photo. Presenter callbacks, the delete dialog and the save handler all end
 * in closeALL, which clears selection mode and dialogs.
 */
package com.zalsalia.qianzhou.fragment.photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.camera.DocumentSkewCorretionActivity;
import com.zalsalia.qianzhou.activity.camera.localCameraActivity;
import com.zalsalia.qianzhou.adapter.PhotoFileRecyclerAdapter;
import com.zalsalia.qianzhou.adapter.base.GridLayoutSpaceItemDecoration;
import com.zalsalia.qianzhou.adapter.base.MultiItemTypeAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFileContract;
import com.zalsalia.qianzhou.dialog.PhotoDeleteDialog;
import com.zalsalia.qianzhou.dialog.PhotoUpdateDialog;
import com.zalsalia.qianzhou.dialog.TipDialog;
import com.zalsalia.qianzhou.popu.SelectCameraPopu;
import com.zalsalia.qianzhou.presenter.PhotoFilePresenter;
import com.zalsalia.qianzhou.utils.DownloadSaveImg;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view side of PhotoFileContract: the presenter created in initView calls back into
 * the result* methods below with the folder data or an error string resource id.
 */
public class PhotoListFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView {

    /**
     * One shared instance is kept here so getInstantiate returns the same fragment on every call
     * after the first.
     */
    private static PhotoListFragment fragment = null;

    public static PhotoListFragment getInstantiate() {
        if (fragment == null) fragment = new PhotoListFragment();
        return fragment;
    }

    private PhotoFilePresenter presenter;

    /**
     * Returns the presenter built in initView, so the value is null until initView has run.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return  presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_list;
    }

    LinearLayout linear_list_back;
    LinearLayout no_pic_layout;

    TextView tv_folder_title;
    TextView tv_check_title;
    ImageView iv_file_cancel_operation;
    ImageView iv_file_photo;

    RecyclerView mRecyclerView;
    PhotoFileRecyclerAdapter mPhotoFileAdapter ;
    PullRefreshLoadMoreHelper mPullRefreshLoadMoreHelper;
    LinearLayout list_footer_layout;

    LinearLayout photo_file_select_all_layout;
    ImageView photo_file_select_all_img;

    LinearLayout photo_file_rename_layout;
    ImageView photo_file_rename_img;
    LinearLayout photo_file_del_layout;
    LinearLayout photo_file_save_layout;

    /**
     * mSumFileList holds every file returned for the folder. mFileList holds only the pages shown
     * so far, filled in steps of PAGE_SIZE from mSumFileList.
     */
    List<PhotoFileBean> mSumFileList=new ArrayList<>();
    List<PhotoFileBean> mFileList=new ArrayList<>();
    PhotoFileBean mCurrentBean;
    /**
     * isALL records whether the select-all button last selected everything. setSelectAll flips it
     * before applying it, so the flag and the button icon change together.
     */
    boolean isALL=false;
    PhotoDeleteDialog mPhotoDeleteDialog;
    PhotoUpdateDialog mUpdateDialog;
    TipDialog mTipDialog;
    private ProgressDialog mSaveDialog = null;

    /**
     * isLong is true while selection mode is on. It decides whether an item tap toggles selection
     * or opens the photo.
     */
    boolean isLong=false;
    int spanCount=3;
    /**
     * selectCount must match the number of beans in mFileList whose select_state is 1. The delete,
     * save and rename actions only check this counter.
     */
    int selectCount=0;
    int sumCount=0;
    /**
     * curPage is 1-based and mirrors the helper's page counter; sumPages is the page count derived
     * from sumCount in resultPhotoFileALL.
     */
    int PAGE_SIZE=12;
    int curPage=1;
    int sumPages=0;

    GridLayoutManager mGridLayoutManager;
    GridLayoutSpaceItemDecoration mGridSpaceItemDecoration; //GridView间距

    String folderId;
    String folder_name;

    @Override
    public void initView(View view) {
        // The presenter has to exist before any listener below can fire, because the refresh and
        // load-more callbacks call it directly.
        presenter=new PhotoFilePresenter(this,mContext);

        linear_list_back= view.findViewById(R.id.linear_list_back);
        no_pic_layout= view.findViewById(R.id.no_pic_layout);
        tv_folder_title= view.findViewById(R.id.tv_folder_title);
        tv_check_title= view.findViewById(R.id.tv_check_title);
        iv_file_cancel_operation= view.findViewById(R.id.iv_file_cancel_operation);
        iv_file_photo= view.findViewById(R.id.iv_file_photo);

        mRecyclerView= view.findViewById(R.id.swipe_target);
        list_footer_layout= view.findViewById(R.id.list_footer_layout);
        photo_file_select_all_layout= view.findViewById(R.id.photo_file_select_all_layout);
        photo_file_select_all_img= view.findViewById(R.id.photo_file_select_all_img);

        photo_file_rename_layout= view.findViewById(R.id.photo_file_rename_layout);
        photo_file_rename_img= view.findViewById(R.id.photo_file_rename_img);
        photo_file_del_layout= view.findViewById(R.id.photo_file_del_layout);
        photo_file_save_layout= view.findViewById(R.id.photo_file_save_layout);

        linear_list_back.setOnClickListener(this);
        iv_file_cancel_operation.setOnClickListener(this);
        photo_file_select_all_layout.setOnClickListener(this);
        photo_file_rename_layout.setOnClickListener(this);
        photo_file_del_layout.setOnClickListener(this);
        photo_file_save_layout.setOnClickListener(this);

        iv_file_photo.setOnClickListener(this);

        // The adapter is built on the mFileList object as it is at this point. resultPhotoFileALL
        // later assigns a new list to the field and hands that list to the pull helper.
        mPhotoFileAdapter=new PhotoFileRecyclerAdapter(mContext, mFileList);
        mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Both spacing arguments use the same 6dp dimension, so horizontal and vertical gaps
        // between grid cells match.
        mGridSpaceItemDecoration = new GridLayoutSpaceItemDecoration(spanCount, (int) mRes.getDimension(R.dimen.dp_6), (int) mRes.getDimension(R.dimen.dp_6));
        mRecyclerView.addItemDecoration(mGridSpaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小
        mRecyclerView.setAdapter(mPhotoFileAdapter);


        mPhotoFileAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // A negative position can be reported for a holder no longer bound to the list, so
                // such taps are ignored before indexing mFileList.
                if(position<0) return;
                if(mFileList.size()>0) {
                    mCurrentBean=mFileList.get(position);
                    // In selection mode the whole list is walked and every bean sharing the tapped
                    // file id has select_state flipped between 0 and 1. selectCount moves by one
                    // per flip, for example from 2 to 3 when an unselected photo is tapped.
                    if(isLong){
                        List<PhotoFileBean> mList = new ArrayList<>();
                        int count_=mFileList.size();
                        for(int i=0;i<count_;i++){
                            PhotoFileBean bean=mFileList.get(i);
                            if(bean.getFile_id()==mCurrentBean.getFile_id()) {
                                if (bean.getSelect_state() == 0) {
                                    bean.setSelect_state(1);
                                    selectCount += 1;
                                }else {
                                    bean.setSelect_state(0);
                                    selectCount -= 1;
                                }
                            }
                            mList.add(bean);
                        }
                        displayCheckCount();
                        // The list is rebuilt in place from the same bean objects, so the
                        // adapter's notifyDataSetChanged redraws the new checkmarks.
                        mFileList.clear();
                        mFileList.addAll(mList);
                        mPhotoFileAdapter.notifyDataSetChanged();

                        // Runs after selectCount is updated so the rename button enables only when
                        // exactly one photo is selected.
                        selectRenameLayout();
                    }else {
                        //跳转到相册详情
                        MessageEvent mMessageEvent = new MessageEvent();
                        // Outside selection mode the tapped bean, the folder name and the
                        // currently loaded page list travel in one MessageEvent. The recode and
                        // values strings identify the event to whichever subscriber on the default
                        // EventBus handles it.
                        mMessageEvent.setRecode("PHOTO_FRAGMENT_MESSAGE_SHOW");
                        mMessageEvent.setValues("PHOTO_FRAGMENT_LIST");
                        mMessageEvent.setObject(mCurrentBean);
                        mMessageEvent.setResult(folder_name);
                        mMessageEvent.setpList(mFileList);
                        EventBus.getDefault().post(mMessageEvent);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // A long press only switches selection mode on. Leaving it is done by the cancel
                // button or by closeALL.
                if(!isLong){
                    onLongClick(true);
                }
                return false;
            }
        });



         // The helper wires the RecyclerView, adapter, swipe layout, footer and empty view
         // together. Pull-to-refresh reloads the folder from the presenter, while load-more pages
         // through the already fetched mSumFileList without another query.
         mPullRefreshLoadMoreHelper =new PullRefreshLoadMoreHelper().setListView(mRecyclerView)
                .setIAdapter(mPhotoFileAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true)
                .setLoadMoreEnable(true)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting the helper before the query lets resultPhotoFileALL start
                        // again from page 1.
                        if(mPullRefreshLoadMoreHelper!=null)
                            mPullRefreshLoadMoreHelper.reset();
                        presenter.queryIdForPhotoFileALL(folderId);
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if(mPullRefreshLoadMoreHelper!=null)
                            mPhotoFileAdapter.getDatas().clear();

                        // The helper's page counter is 1-based, so cp is the number of pages
                        // already shown and start = cp * PAGE_SIZE. With sumCount 30 and page 3:
                        // cp 2, diff 30 - 24 = 6, under 12, so items 24 to 29 are appended. With
                        // page 2: diff 18 is capped to 12, so items 12 to 23 are appended.
                        curPage= mPullRefreshLoadMoreHelper.getCurPage();

                        int cp = curPage-1;
                        int diff = (sumCount - PAGE_SIZE * cp);
                        // When diff is zero or negative, no page is left to copy, and the helper
                        // is still told the load succeeded with the unchanged list.
                        if(diff>0){
                            diff = diff>=PAGE_SIZE?PAGE_SIZE:diff;
                            int start = cp*PAGE_SIZE;
                            int end = cp*PAGE_SIZE+diff;
                            for(int i=start;i<end;i++){
                                PhotoFileBean bean=mSumFileList.get(i);
                                mFileList.add(bean);
                            }
                        }
                        mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(mFileList);
                    }
                })
                .setEmptyView(view.findViewById(R.id.no_pic_layout))
                .end();
    }

    @Override
    public void initData() {
        LogUtils.log("相册：initData folderId="+folderId);
        tv_folder_title.setText(folder_name);
        // The query is skipped until setTitle has supplied a folder id. onHidden below queries
        // without this check.
        if(!TextUtils.isEmpty(folderId))
        presenter.queryIdForPhotoFileALL(folderId);
    }

    @Override
    public void onHidden(boolean hidden) {
        // Each time the fragment becomes visible again, the lists and the selection count are
        // emptied and the folder is queried again, so switching folders through setTitle never
        // shows the previous folder's photos.
        if(!hidden){
            mSumFileList.clear();
            mFileList.clear();
            selectCount=0;
            tv_folder_title.setText(folder_name);
            presenter.queryIdForPhotoFileALL(folderId);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns at once when PhotoCommon.isFastClick() reports true, so a click it flags as too
        // quick is dropped.
        if(PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.linear_list_back:
                // Back posts a MessageEvent with only a recode set, for the EventBus subscriber
                // that switches the photo screens.
                MessageEvent mMessageEvent = new MessageEvent();
                mMessageEvent.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
                EventBus.getDefault().post(mMessageEvent);
                break;
            // onLongClick(false) clears every bean's select_state but not the counter, so the
            // counter is zeroed here before the title is refreshed.
            case R.id.iv_file_cancel_operation:
                onLongClick(false);
                selectCount=0;
                displayCheckCount();
                break;
            case R.id.photo_file_select_all_layout:
                setSelectAll();
                displayCheckCount();
                break;
            case R.id.photo_file_rename_layout:
                updatePhotoFileName();
                break;
            case R.id.photo_file_del_layout:
                // Delete and save ask for confirmation through createPhotoTipDialog; type 1 means
                // delete and 2 means save.
                if(selectCount>0) {
                    createPhotoTipDialog(1, mRes.getString(R.string.remove_folders_tip));
                }else {
                    ToastUtils.warning(mRes.getString(R.string.please_select_file));
                }
                break;
            case R.id.photo_file_save_layout:
                if(selectCount>0) {
                    createPhotoTipDialog(2,mRes.getString(R.string.save_folders_tip));
                }else {
                    ToastUtils.warning(mRes.getString(R.string.please_select_file));
                }
                break;
            case R.id.iv_file_photo:
                // The popup's callbacks start one of two camera activities, each given the current
                // folderId so a new photo can be linked to this folder.
                SelectCameraPopu selectCameraPopu=new SelectCameraPopu(mContext, new SelectCameraPopu.ISelectCamera() {
                    @Override
                    public void openHWCamera() {
                        Intent intent=new Intent(mContext, DocumentSkewCorretionActivity.class);
                        intent.putExtra("operate_type",1);
                        intent.putExtra("folderId",folderId);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the
                        // activity forward instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void openLocalCamera() {
                        //启动本地相机
                        Intent intent=new Intent(mContext, localCameraActivity.class);
                        intent.putExtra("folderId",folderId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Must be called before the fragment loads data, because initData, onHidden and success() all
     * query with the folderId stored here. A null bean leaves the previous folder in place.
     */
    public void setTitle(PhotoFolderBean bean){
        if(bean!=null) {
            this.folderId = bean.getFolder_id();
            this.folder_name = bean.getFolder_name();
        }
    }


    //显示选择个数
    public void displayCheckCount() {
        if(selectCount>0){
            tv_check_title.setVisibility(View.VISIBLE);
            // The count is passed as a string into the format_check_num resource; with no
            // selection the title is hidden instead of showing zero.
            String format_check_num=String.format(mRes.getString(R.string.format_check_num),""+selectCount);
            tv_check_title.setText(format_check_num);
        }else {
            tv_check_title.setVisibility(View.GONE);
        }
    }

    //进入或退出选择模式
    public void onLongClick(boolean longClick) {
        // Entering selection mode shows the animated footer bar, swaps the camera and back buttons
        // for the cancel button, and turns off load-more and refresh so mFileList cannot change
        // while photos are being chosen.
        if(longClick) {
            isLong = true;
            if(mPhotoFileAdapter!=null)
                mPhotoFileAdapter.isSelectState(true);
            if(list_footer_layout!=null) {
                list_footer_layout.setVisibility(View.VISIBLE);
                PhotoUtils.convertViewAnimation(mContext,list_footer_layout);
            }

            iv_file_photo.setVisibility(View.GONE);
            iv_file_cancel_operation.setVisibility(View.VISIBLE);
            linear_list_back.setVisibility(View.INVISIBLE);
            mPullRefreshLoadMoreHelper.setLoadMoreEnable(false);
            mPullRefreshLoadMoreHelper.setRefreshEnable2(false);
        }else {
            // Leaving selection mode clears select_state on every loaded bean and turns paging
            // back on. selectCount is left for the caller to reset.
            isLong = false;
            if(mPhotoFileAdapter!=null) {
                int num = mFileList.size();
                List<PhotoFileBean> mList = new ArrayList<>();
                for (PhotoFileBean bean:mFileList){
                    bean.setSelect_state(0);
                    mList.add(bean);
                }
                mFileList.clear();
                mFileList.addAll(mList);
                mPhotoFileAdapter.isSelectState(false);

            }
            if(list_footer_layout!=null)
                list_footer_layout.setVisibility(View.GONE);

            iv_file_photo.setVisibility(View.VISIBLE);
            iv_file_cancel_operation.setVisibility(View.GONE);
            linear_list_back.setVisibility(View.VISIBLE);
            mPullRefreshLoadMoreHelper.setLoadMoreEnable(true);
            mPullRefreshLoadMoreHelper.setRefreshEnable2(true);
        }
    }

    //全选/取消全选
    public void setSelectAll() {
        // The icon shows the action the next press will take: deselect_all after everything has
        // been selected, select_all after everything has been cleared.
        if(isALL){
            isALL=false;
            photo_file_select_all_img.setBackgroundResource(R.drawable.select_all);
        }else {
            isALL=true;
            photo_file_select_all_img.setBackgroundResource(R.drawable.deselect_all);
        }
        List<PhotoFileBean> mList = new ArrayList<>();
        int num = mFileList.size();
        for (int i = 0; i < num; i++) {
            PhotoFileBean bean = mFileList.get(i);
            // selectCount is set inside the loop, so it becomes num or 0 only when mFileList has
            // at least one item; with an empty list it keeps its old value.
            if(isALL) {
                bean.setSelect_state(1);
                selectCount=num;
            }else {
                bean.setSelect_state(0);
                selectCount=0;
            }
            mList.add(bean);
        }
        mFileList.clear();
        mFileList.addAll(mList);
        mPhotoFileAdapter.notifyDataSetChanged();

        selectRenameLayout();
    }


    //修改文件名
    public void updatePhotoFileName() {
        try {
            // Rename works only on a single selection; the first bean with select_state 1 becomes
            // mCurrentBean and its current name fills the dialog.
            if (selectCount == 1) {
                int mSize = mFileList.size();
                for (int i = 0; i < mSize; i++) {
                    PhotoFileBean bean = mFileList.get(i);
                    if (bean.getSelect_state() == 1) {
                        mCurrentBean=bean;
                        break;
                    }
                }

                if(mCurrentBean!=null) {
                    mUpdateDialog = new PhotoUpdateDialog(mContext, mRes.getString(R.string.rename), mCurrentBean.getFile_name(), new PhotoUpdateDialog.IUpdateDialog() {
                        @Override
                        public void onConfirm(String fileName) {
                            // The confirm callback writes the new name into the bean before
                            // handing it to the presenter, so the grid shows the new name even
                            // before the update result arrives.
                            if(mCurrentBean!=null) {
                                mCurrentBean.setFile_name(fileName);
                                presenter.updatePhotoFileBean(mCurrentBean);
                            }
                        }
                    });
                    mUpdateDialog.show();
                }
            }else {
                ToastUtils.warning(mRes.getString(R.string.please_select_file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createPhotoTipDialog(int type,String msg) {
        mTipDialog = new TipDialog(mContext, msg, new TipDialog.ITipDialog() {
            @Override
            public void onConfirm() {
                // Any type other than 1 is treated as save.
                if(type==1){
                    delSelectFile();
                }else {
                    saveSelectFile();
                }
            }

            @Override
            public void onCancel() {
                // Cancel only calls the dialog's own onDismiss; mTipDialog keeps its reference
                // until closeTipDialog finds it showing.
                mTipDialog.onDismiss();
            }
        });
        mTipDialog.show();
    }

    public void createPhotoDelDialog(List<PhotoFileBean> checkList) {
        mPhotoDeleteDialog = new PhotoDeleteDialog(mContext, getBaseActivity(), checkList,folderId,new PhotoDeleteDialog.IPhotoInter() {
            @Override
            public void Success(String msg) {
                //删除成功
                ToastUtils.success("相册：删除成功，"+msg);
                // Success and failure both call success(), so the selection is cleared and the
                // folder reloaded either way.
                success();
            }

            @Override
            public void Error(String msg) {
                ToastUtils.showToast("相册：删除失败，"+msg);
                success();
            }
        });
        mPhotoDeleteDialog.show();
    }


    /**
     * Collects the selected beans in display order; only beans already paged into mFileList can
     * appear, since selection works on that list alone.
     */
    public List<PhotoFileBean> getCheckList() {
        List<PhotoFileBean> mList = new ArrayList<>();
        int num = mFileList.size();
        for (int i = 0; i < num; i++) {
            PhotoFileBean bean = mFileList.get(i);
            if(bean.getSelect_state()==1){
                mList.add(bean);
            }
        }
        return mList;
    }

    public void delSelectFile(){
        try {
            List<PhotoFileBean> checkList=getCheckList();
            // More than five selected files are removed through PhotoDeleteDialog, after the
            // loading and tip dialogs are closed. Five or fewer go straight to the presenter,
            // whose resultSuccess or error callback then closes everything.
            if(checkList.size()>5) {//大于一定值 就启动删除对话框  删除完刷新列表
                dismissDialog();
                closeTipDialog();
                createPhotoDelDialog(checkList);
            }else {
                presenter.deletePhotoFileBeanList(checkList,folderId);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void saveSelectFile(){
        List<PhotoFileBean> checkList=getCheckList();
        // The indeterminate progress dialog stays up until messageHandler receives the result from
        // DownloadSaveImg.
        mSaveDialog = ProgressDialog.show(mContext, mRes.getString(R.string.save_photo), mRes.getString(R.string.save_photo_tip), true);
        DownloadSaveImg mDownloadSaveImg = new DownloadSaveImg();
        mDownloadSaveImg.downloadImg(mContext,checkList,messageHandler);
    }

    /**
     * Handles the single result message from DownloadSaveImg: what == 1 means the pictures were
     * saved, any other value is reported as failure. Both paths dismiss the progress dialog and
     * reload through success().
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            if (msg.what == 1) {
                ToastUtils.success(mRes.getString(R.string.save_picture_success));
            } else {
                ToastUtils.error(mRes.getString(R.string.save_picture_failed));
            }
            closeTipDialog();
            success();
        }
    };

    public void selectRenameLayout(){
        LogUtils.log("----------selectRenameLayout() selectCount:"+selectCount);
        // The rename layout gets this fragment as its click listener only with exactly one
        // selection; otherwise the listener is removed and the grey icon is shown, so onClick
        // never sees a rename tap in that state.
        if(selectCount==1) {
            photo_file_rename_img.setBackgroundResource(R.drawable.photo_rename);
            photo_file_rename_layout.setOnClickListener(this);
        }else {
            photo_file_rename_img.setBackgroundResource(R.drawable.photo_rename_g);
            photo_file_rename_layout.setOnClickListener(null);
        }
    }

    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> beanList) {
        // The adapter's current data is cleared first, so a null or empty result leaves an empty
        // grid before refreshOrLoadMoreFail runs.
        mPhotoFileAdapter.getDatas().clear();
        if(beanList!=null&&beanList.size()>0){
            sumCount=beanList.size();
            // Pages are rounded up: 30 files give 30 / 12 = 2 with remainder 6, so sumPages is 3;
            // 24 files give exactly 2.
            sumPages=sumCount%PAGE_SIZE==0?sumCount/PAGE_SIZE:sumCount/PAGE_SIZE+1;
            curPage=1;
            mPullRefreshLoadMoreHelper.setTotalPage(sumPages);
            mPullRefreshLoadMoreHelper.setCurPage(curPage);

            LogUtils.log("相册：总个数sumCount:"+sumCount+",总页数sumPages:"+sumPages+",当前页数curPage:"+curPage);

            mSumFileList.clear();
            mSumFileList.addAll(beanList);
            // A new list replaces mFileList. The selection, tap and load-more code all read this
            // field, so from here they work on the page copied below.
            mFileList=new ArrayList<>();
            mFileList.clear();
            //遍历取前12或者少于12条记录
            int diff = sumCount<PAGE_SIZE?sumCount:PAGE_SIZE;
            // Copies the first page, at most PAGE_SIZE beans; with 7 files all 7 are copied.
            for(int i=0;i<diff;i++){
                PhotoFileBean bean=mSumFileList.get(i);
                mFileList.add(bean);
            }
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(mFileList);
        }else {
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreFail();
        }
        // Every result, empty or not, ends by leaving selection mode and closing dialogs.
        closeALL();
    }

    @Override
    public void resultNameForPhotoFolder(String folderName) {

    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> beanList) {

    }


    @Override
    public void resultNetWork(int res) {
        // A network result only shows the message and leaves the current selection and dialogs as
        // they are.
        ToastUtils.warning(mRes.getString(res));
    }

    @Override
    public void resultFail(int res) {
        ToastUtils.warning(mRes.getString(res));
        // Failure and error both show the message and then reset the screen through closeALL,
        // without querying again.
        closeALL();
    }

    @Override
    public void resultError(int res) {
        ToastUtils.warning(mRes.getString(res));
        closeALL();
    }

    /**
     * Resets the screen to browsing: closes dialogs, forgets the current bean and zeroes the
     * count.
     */
    public void closeALL(){
        closeAllDialog();
        mCurrentBean=null;
        selectCount=0;
        // isALL is set to true so that setSelectAll flips it to false, clearing every bean's
        // selection and restoring the select-all icon.
        isALL=true;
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
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }
    /**
     * Resets the screen and then queries the folder again, so the grid reflects any rename,
     * deletion or save that just finished.
     */
    public void success() {
        closeALL();
        presenter.queryIdForPhotoFileALL(folderId);
    }

    public void closeAllDialog(){
        dismissDialog();
        closeTipDialog();
        closePhotoUpdateDialog();
        closePhotoDeleteDialog();
    }

    /**
     * Each close method dismisses and drops its dialog only while it is showing; a dialog that was
     * already hidden keeps its reference.
     */
    public void closeTipDialog(){
        if(mTipDialog!=null && mTipDialog.isShowing()){
            mTipDialog.dismiss();
            mTipDialog=null;
        }
    }
    public void closePhotoUpdateDialog(){
        if(mUpdateDialog!=null && mUpdateDialog.isShowing()){
            mUpdateDialog.dismiss();
            mUpdateDialog=null;
        }
    }

    public void closePhotoDeleteDialog(){
        if(mPhotoDeleteDialog!=null && mPhotoDeleteDialog.isShowing()){
            mPhotoDeleteDialog.dismiss();
            mPhotoDeleteDialog=null;
        }
    }

}
