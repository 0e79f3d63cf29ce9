/*
 * Shows the painting pages passed in through setMsg as a swipeable pager, and lets the user step
 * back and forth between them or re-upload the page in view. getInstantiate always returns one
 * shared instance, so setMsg must be called before init runs (from initData or onHidden(false));
 * init does nothing while list is null. init builds a new image array and picks the start page;
 * the adapter reads list and fills mImageViews, which destroyItem uses to remove pages. The shared
 * index field is moved by swipes and by the previous and next buttons, and re-upload reads it to
 * pick the page number it sends.
 */
package com.zalsalia.qianzhou.fragment.paint;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.camera.DocumentSkewCorretionActivity;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.TouchImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoPaintBrowseFragment extends BaseFragment {

    /**
     * Held in a static field, so index, list and the other fields keep their values between
     * showings of the fragment.
     */
    private static PhotoPaintBrowseFragment fragment = null;
    //当前页
    int index = 0;

    ViewPager viewPager;//图片预览VIEWPAGER

    ImageView[] mImageViews;

    String edition;
    /**
     * Page number (matched against getPage) that init opens at.
     */
    int position;
    List<PaintingBean.PaintingChildBean> list;

    LinearLayout browse_back;//返回
    LinearLayout previous_page_layout;//上一页
    LinearLayout re_upload_layout;//重新上传
    LinearLayout next_page_layout;//下一页

    public static PhotoPaintBrowseFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PhotoPaintBrowseFragment();
        }
        return fragment;
    }

    /**
     * Only stores the values; the pager changes on the next init. The list reference is kept as
     * given.
     */
    public void setMsg(String edition, int position, List<PaintingBean.PaintingChildBean> list) {
        this.edition = edition;
        this.position = position;
        this.list = list;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // There is no presenter; the pages come only from setMsg.
        return null;
    }

    @Override
    public void initView(View view) {
        browse_back = (LinearLayout) view.findViewById(R.id.browse_back);
        previous_page_layout = (LinearLayout) view.findViewById(R.id.previous_page_layout);
        re_upload_layout = (LinearLayout) view.findViewById(R.id.re_upload_layout);
        next_page_layout = (LinearLayout) view.findViewById(R.id.next_page_layout);

        browse_back.setOnClickListener(this);
        previous_page_layout.setOnClickListener(this);
        re_upload_layout.setOnClickListener(this);
        next_page_layout.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.img_viewpager);
        viewPager.setAdapter(mPagerAdapter);//设置填充ViewPager页面的适配器
        //设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.log("onPageScrolled==滑动中==滑动前页面位置是："+position);
            }
            @Override
            public void onPageSelected(int position) {
                LogUtils.log("onPageSelected i:" + position);
                // Keeps index in step with swipes, so the buttons and re-upload act on the visible
                // page.
                index = position;

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.log("onPageScrollStateChanged i:" + state);
            }
        });
    }

    @Override
    public void initData() {
        init();
    }

    @Override
    public void onHidden(boolean hidden) {
        // Re-runs init each time the fragment is shown again, so data given through setMsg while
        // it was hidden appear.
        if (!hidden) init();
    }

    public void init() {
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                // Setting the adapter again makes the pager drop its old pages and build them
                // again for the current list.
                viewPager.setAdapter(mPagerAdapter);//设置填充ViewPager页面的适配器
                // Sized to the new list, so the adapter's writes to mImageViews[position] stay
                // within the array.
                mImageViews = new ImageView[size];
                // Finds the list index whose page equals position. For example, pages [2,5,7] with
                // position 5 give index 1. If no page matches, index keeps its earlier value,
                // limited to the last index of the list.
                if (index >= size) index = size - 1;
                for (int i = 0; i < size; i++) {
                    PaintingBean.PaintingChildBean bean = list.get(i);
                    if (position == bean.getPage()) {
                        index = i;
                        break;
                    }
                }
                viewPager.setCurrentItem(index);
                mPagerAdapter.notifyDataSetChanged();
            }
            LogUtils.log("绘画本浏览页  size:" + size+",册数:"+edition+",position："+position+",index:"+index);
        }

    }


    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped.
        if (PhotoCommon.isFastClick()) return;
        MessageEvent messageEvent = new MessageEvent();
        switch (v.getId()) {
            case R.id.browse_back: {//返回
                messageEvent.setRecode("PHOTO_PAINT_MAIN_SHOW");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            case R.id.previous_page_layout: {//上一页
                int size = list != null ? list.size() : 0;
                if (list != null && size > 0) {
                    // On the first page, a tip is shown and nothing moves.
                    if (index == 0) {
                        ToastUtils.showToast(mRes.getString(R.string.previous_page_tip));
                        return;
                    }
                    index--;
                    viewPager.setCurrentItem(index);
                }
            }
            break;
            case R.id.re_upload_layout: {//重新上传
                // Guards against having no list, or an index past its end.
                if (list == null || index >= list.size()) return;
                Intent intent = new Intent(mContext, DocumentSkewCorretionActivity.class);
                // Sends the page number, not the list index; for example, pages [2,5,7] at index 1
                // send 5.
                int page = list.get(index).getPage();
                LogUtils.log("绘画本浏览页  page:" + page);
                intent.putExtra("operate_type", 1);
                intent.putExtra("delivery_type", 2);
                intent.putExtra("edition", edition);
                intent.putExtra("position", page);
                // REORDER_TO_FRONT brings an already running instance of that activity to the
                // front instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            }
            break;
            case R.id.next_page_layout: {// 下一页
                int size = list != null ? list.size() : 0;
                if (list != null && size > 0) {
                    // On the last item (for example size 3 and index 2), a tip is shown and
                    // nothing moves.
                    if (size == (index + 1)) {
                        ToastUtils.showToast(mRes.getString(R.string.next_page_tip));
                        return;
                    }
                    LogUtils.log("绘画本浏览页 下一页 index:" + index);
                    // Pre-increment updates index before the pager moves; onPageSelected then sets
                    // it to the same value.
                    viewPager.setCurrentItem(++index);
                }
            }
            break;
        }
    }

    /**
     * Makes one TouchImageView per page, loads the page's file into it, and records it in
     * mImageViews.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView view = new TouchImageView(mContext);
            // A failed load is only logged; the empty view is still added, so the page count stays
            // right.
            try {
                GlideUtils.loadPath3(mContext, view, list.get(position).getFile());
            } catch (Exception e) {
                LogUtils.log("Exception :" + e.getMessage());
            }
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A one-slot array with position 1 is stored in slot 0; every other case uses the slot
            // equal to position.
            if (mImageViews.length == 1 && position == 1) {
                mImageViews[0] = view;
            } else {
                mImageViews[position] = view;
            }
            return view;
        }

        @Override
        public int getCount() {
            // The count follows the current list held by the fragment.
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view recorded for this position rather than the object passed in.
            container.removeView(mImageViews[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is enough to
            // match them.
            return view == object;
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_paint_browse;
    }
}
