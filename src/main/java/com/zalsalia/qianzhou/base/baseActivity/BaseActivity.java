/*
 * Activity base that fixes the setup order inside onCreate: status bar style, the launcher
 * duplicate check, intent extras, layout, view setup, business logic, then click listeners. After
 * creation it wires an optional custom toolbar, taking the title from customTitle or the activity
 * title and routing the navigation button to handBack. The remaining methods restyle that toolbar
 * and the status bar, set the right-hand texts and hide the keyboard; they look views up by id, so
 * the layout must contain the toolbar ids they use.
 */
package com.zalsalia.qianzhou.base.baseActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.callBack.LogicService;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StatusBarUtil;

public abstract class BaseActivity extends BaseActivityDialog
        implements LogicService {
    // toolbar 标题
    protected TextView tvTitle;
    /**
     * Both flags are read in onPostCreate, so subclasses must set them before it runs, such as in
     * onCreate.
     */
    protected boolean hideBack = false;//是否隐藏返回箭头
    protected boolean hideTitle = false;//是否隐藏title
    /**
     * Passed to initView; nothing in this class assigns it, so it arrives as null unless a
     * subclass sets it.
     */
    private View mContextView = null;
    public TextView tvRight, tvRight2;
    protected String customTitle;
    public RecyclerView recyclerView;
    public BaseQuickAdapter baseQuickAdapter;

    static {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);//矢量图兼容
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView and doBusiness run below, because the inherited dialog helpers build
        // their dialogs from mContext.
        mContext = this;
        LogUtils.log(getClass().getSimpleName());
        StatusBarUtil.setLightMode(this);//黑色系
        hasHome();
        //得到参数
        initParms(getIntent().getExtras());
        int layoutResID = bindLayout();
        // A bindLayout result of 0 means no content view is set here.
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }

        initView(mContextView);
        doBusiness(this);
        //设置点击事件
        setOnClickListener();

    }


    private void hasHome() {
        // Finishes an instance started from the launcher when it is not the task root, so tapping
        // the launcher icon does not put a second copy on top of an existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the content view already exists; the title is set only when both
        // toolbar views are present, while the action bar and navigation hook need only toolbar2.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar);
        if (null != toolbar && relativeLayout != null) {
            tvTitle = (TextView) relativeLayout.findViewById(R.id.title);
            // customTitle wins; otherwise the activity title is used when it is non-empty.
            // Example: customTitle null and activity title "Home" shows Home.
            if (TextUtils.isEmpty(customTitle)) {
                if (!TextUtils.isEmpty((String) this.getTitle())) {
                    tvTitle.setText(this.getTitle());
                }
            } else {
                tvTitle.setText(customTitle);
            }
            if (hideTitle) {
                tvTitle.setVisibility(View.GONE);
            }
            // Clears the Toolbar's own title so only tvTitle shows text.
            toolbar.setTitle("");
            // hideBack hides all of toolbar2, not only the back arrow.
            if (hideBack) toolbar.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handBack();
                }
            });
        }
    }

    /**
     * Override to change what the toolbar navigation button does; by default it finishes the
     * activity.
     */
    protected void handBack() {
        this.finish();
    }

    protected void setStatusBar(int color) {
        //全局设置颜色也可以用这个。也可以用自己封装的工具
        StatusBarUtil.setColor(this, getResources().getColor(color), 0);
        //黑色系
        StatusBarUtil.setLightMode(this);
    }

    protected void setStatusBarBlack() {
        //全局设置颜色也可以用这个。也可以用自己封装的工具
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_black), 0);
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置标题
     */
    protected void setTitleAgain(String title) {
        // Stored so customTitle also wins in any later onPostCreate; tvTitle is only set in
        // onPostCreate on a layout with both toolbar views, so call this after that.
        this.customTitle = title;
        tvTitle.setText(customTitle);
    }

    /**
     * 改变标题文字颜色
     */
    public void setTvtitleColor(int color) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setTextColor(ContextCompat.getColor(mContext, color));
    }

    /**
     * 设置右边的文字
     */
    public void setRightText(String str) {
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setText(str);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightText2(String str) {
        tvRight2 = (TextView) findViewById(R.id.tvRight2);
        tvRight2.setText(str);
        tvRight2.setVisibility(View.VISIBLE);
    }

    /**
     * 改变状态栏和标题栏颜色
     */
    public void setTitleBoobarColorNewStayle() {
        // Uses mainColor; the Gary variant below uses color_333 through the same path.
        setTitleBoobarColorNewStayle(R.color.mainColor);
    }

    public void setTitleBoobarColorNewStayleGary() {
        setTitleBoobarColorNewStayle(R.color.color_333);
    }

    public void setTitleBoobarColorNewStayle(int color) {
        // Paints the toolbar and status bar with the given color and tints the back icon and title
        // white; the status bar then gets light mode through setStatusBar.
        findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(mContext, color));
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        Drawable drawableNew = ContextCompat.getDrawable(mContext, R.drawable.ic_back);
        drawableNew.setTint(ContextCompat.getColor(mContext, R.color.white));
        toolbar2.setNavigationIcon(drawableNew);
        setTvtitleColor(R.color.white);
        setStatusBar(color);
    }

    public void setTitleBoobarColorBgWhite() {
        // Same restyling in white with dark icon and title, but the status bar is left untouched.
        findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        Drawable drawableNew = ContextCompat.getDrawable(mContext, R.drawable.ic_back);
        drawableNew.setTint(ContextCompat.getColor(mContext, R.color.main_black));
        toolbar2.setNavigationIcon(drawableNew);
        setTvtitleColor(R.color.main_black);

    }

    @Override
    public void onDestroy() {
        // Drops the MyObservable registration before the framework teardown.
        MyObservable.getInstance().unRegister(this);
        super.onDestroy();
    }

}
