/*
 * Shows one of two editions ("1" or "2") of the user's painting book as a three-column grid of
 * pages, with pull-to-refresh. init, refresh and the edition tabs call
 * presenter.onGetDrawingInfo(edition). The presenter answers through resultPaintingBean, which
 * first checks that a signed-in account has a bound child id, then replaces list and passes it to
 * the refresh helper, which was built with the grid adapter. Tapping a page with no file opens the
 * capture screen for that page, and a RESULT_OK reply reloads the grid. Tapping a filled page
 * posts an EventBus event with the edition, the page number and only the filled pages.
 */
package com.zalsalia.qianzhou.fragment.paint;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.activity.camera.CaptureActivity;
import com.zalsalia.qianzhou.adapter.PaintingBookAdapter;
import com.zalsalia.qianzhou.adapter.base.GridLayoutSpaceItemDecoration;
import com.zalsalia.qianzhou.adapter.base.MultiItemTypeAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PaintBookRecordBean;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.contract.PaintingBookContract;
import com.zalsalia.qianzhou.popu.IDWarningPopu;
import com.zalsalia.qianzhou.presenter.PaintingBookPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoPaintMainFragment extends BaseFragment implements PaintingBookContract.IPaintingBookView {


    /**
     * Static, so edition and list keep their values while the fragment is hidden and shown again.
     */
    private static PhotoPaintMainFragment fragment = null;


    LinearLayout paint_book_upload_back;//返回
    RelativeLayout one_layout;
    RelativeLayout two_layout;
    TextView tv_one;
    TextView tv_two;
    View view_one;
    View view_two;
    TextView paint_upload_points;//绘画本页数积分

    /**
     * Set only to "1" or "2" by the tabs; it is sent to the presenter, to the capture screen and
     * in the browse event.
     */
    String edition = "1";//册数

    //    我的绘本
    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    GridLayoutSpaceItemDecoration mGridSpaceItemDecoration;
    PullRefreshLoadMoreHelper mPullRefreshLoadMoreHelper;
    /**
     * Column count used by both the layout manager and the item decoration.
     */
    int spanCount = 3;
    int spacing = 50;

    /**
     * The click handler indexes this field by adapter position, so its order must match the
     * adapter's items.
     */
    List<PaintingBean.PaintingChildBean> list = new ArrayList<>();//我的绘本列表
    PaintingBookAdapter mPaintingBookAdapter;
    PaintingBookPresenter presenter;

    public static PhotoPaintMainFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PhotoPaintMainFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns the presenter created in initView, or null if called before initView has run.
        return presenter;
    }

    @Override
    public void initView(View view) {
        // Created before anything else, because refresh, init and the tabs all call it.
        presenter = new PaintingBookPresenter(this, mContext);

        paint_book_upload_back = (LinearLayout) view.findViewById(R.id.paint_book_upload_back);//返回
        one_layout = (RelativeLayout) view.findViewById(R.id.one_layout);
        two_layout = (RelativeLayout) view.findViewById(R.id.two_layout);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        view_one = view.findViewById(R.id.view_one);
        view_two = view.findViewById(R.id.view_two);
        paint_upload_points = (TextView) view.findViewById(R.id.paint_upload_points);//绘画本页数积分
//        我的绘本
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mPaintingBookAdapter = new PaintingBookAdapter(getActivity(), list);
        mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mGridSpaceItemDecoration = new GridLayoutSpaceItemDecoration(spanCount, (int) mRes.getDimension(R.dimen.dp_3), (int) mRes.getDimension(R.dimen.dp_10));
        mRecyclerView.addItemDecoration(mGridSpaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mPaintingBookAdapter);
        mPaintingBookAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Negative positions, such as a holder no longer bound, are ignored.
                if (position < 0)
                    return;
                LogUtils.log("onItemClick position:" + position + ",list.size:" + list.size());
                // A page with no file has not been photographed yet.
                if (TextUtils.isEmpty(list.get(position).getFile())) {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    intent.putExtra("edition", edition);
                    // Pages are numbered from 1, so adapter position 0 is page 1; this assumes
                    // list is ordered by page.
                    intent.putExtra("position", position + 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Request code 10001 is matched in onActivityResult to reload after a capture.
                    startActivityForResult(intent, 10001);
                } else {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecode("PHOTO_PAINT_BROWSE_SHOW");
                    messageEvent.setResult(edition);
                    messageEvent.setPosition(position + 1);
                    // Only filled pages are sent, so their indices differ from grid positions. For
                    // example, with pages 1 to 5 where 2 and 4 are empty, the list sent is
                    // [1,3,5], and tapping page 3 sends position 3, which sits at index 1.
                    List<PaintingBean.PaintingChildBean> listBean = new ArrayList<>();
                    for (PaintingBean.PaintingChildBean bean : list) {
                        if (!TextUtils.isEmpty(bean.getFile())) {
                            listBean.add(bean);
                        }
                    }
                    messageEvent.setList(listBean);
                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Refresh is on and load-more is off, so onLoadMore is left empty; no_pic_layout is shown
        // when there are no items.
        mPullRefreshLoadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(mRecyclerView)
                .setIAdapter(mPaintingBookAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true)
                .setLoadMoreEnable(false)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (null != mPullRefreshLoadMoreHelper) {
                            // Clears the helper's state before asking the presenter for the same
                            // edition again.
                            mPullRefreshLoadMoreHelper.reset();
                            presenter.onGetDrawingInfo(edition);
                        }
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                    }
                }).setEmptyView(view.findViewById(R.id.no_pic_layout))
                .end();

        paint_book_upload_back.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        setEdition();
    }

    /**
     * Edition "1" colours the first tab red_record and shows its underline; any other value styles
     * the second tab the same way.
     */
    public void setEdition() {
        if (edition.equals("1")) {
            tv_one.setTextColor(mRes.getColor(R.color.red_record));
            view_one.setVisibility(View.VISIBLE);
            tv_two.setTextColor(mRes.getColor(R.color.black));
            view_two.setVisibility(View.GONE);
        } else {
            tv_one.setTextColor(mRes.getColor(R.color.black));
            view_one.setVisibility(View.GONE);
            tv_two.setTextColor(mRes.getColor(R.color.red_record));
            view_two.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        init();
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) init();
    }

    /**
     * Empties list before the reload, so a tap during loading does not use pages from the previous
     * load.
     */
    public void init() {
        list.clear();
        presenter.onGetDrawingInfo(edition);
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.paint_book_upload_back: {//返回
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PAINT_ACTIVITY_BACK");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            case R.id.one_layout: {
                // Restyles the tabs at once; the grid changes only when resultPaintingBean
                // arrives.
                edition = "1";
                setEdition();
                presenter.onGetDrawingInfo(edition);
            }
            break;
            case R.id.two_layout: {
                edition = "2";
                setEdition();
                presenter.onGetDrawingInfo(edition);
            }
            break;
        }
    }

    @Override
    public void resultPaintingBean(PaintingBean bean) {
        // If a user is signed in without a child or child cid, a popup asks them to bind an id and
        // the method returns before touching the grid, so the previous pages stay. With no user
        // info at all, the data are shown.
        if (AccountManager.getInstance().getUserInfo() != null) {
            if (AccountManager.getInstance().getUserInfo().getChild() == null) {
                new IDWarningPopu(mContext, mRes.getString(R.string.not_binding_id), new IDWarningPopu.IDWarningInter() {
                    @Override
                    public void bindQZID() {
                        Intent intent = new Intent(mContext, SettingsActivity.class);
                        // Opens settings with type "4" and an empty phone for the binding step.
                        intent.putExtra("type", "4");
                        intent.putExtra("phone", "");
                        startActivity(intent);
                    }
                });
                return;
            } else if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getChild().cid)) {
                new IDWarningPopu(mContext, mRes.getString(R.string.not_binding_id), new IDWarningPopu.IDWarningInter() {
                    @Override
                    public void bindQZID() {
                        Intent intent = new Intent(mContext, SettingsActivity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("phone", "");
                        startActivity(intent);
                    }
                });
                return;
            }
        }
        // Clears the adapter's items even when bean is null, so a failed load leaves an empty
        // grid.
        mPaintingBookAdapter.getDatas().clear();
        if (bean != null) {
            String drawing_points = bean.getDrawing_points();
            // drawing_points is put into the paint_points_txt resource format.
            String pointsText = String.format(mRes.getString(R.string.paint_points_txt), drawing_points);
            paint_upload_points.setText(pointsText);
//      我的绘本分页
            list = new ArrayList<>();
            list.clear();
            list.addAll(bean.getList());
            if (mPaintingBookAdapter != null) {
                // The adapter is told which edition the new pages belong to.
                mPaintingBookAdapter.setEdition(edition);
            }
            // Hands the pages to the refresh helper, which was built with this adapter.
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreSuccess(list);
        } else {
            // A null bean is reported to the helper as a failed refresh.
            mPullRefreshLoadMoreHelper.refreshOrLoadMoreFail();
        }
    }

    @Override
    public void resultSuccess() {
    }

    @Override
    public void resultFail(int failString) {
        // failString and errorString are string resource ids, shown as warning toasts.
        ToastUtils.warning(mRes.getString(failString));
    }

    @Override
    public void resultError(int errorString) {
        ToastUtils.warning(mRes.getString(errorString));
    }

    @Override
    public void resultPaintBookRecordBean(PaintBookRecordBean bean) {

    }

    @Override
    public void onShowLoading() {
        // The loading dialog comes from BaseFragment's createDialog, and onDismissLoading closes
        // it.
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

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_paint_upload;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture screen has uploaded the photographed page: reload the pages to show it.
        if (requestCode == 10001 && resultCode == android.app.Activity.RESULT_OK) init();
    }

}
