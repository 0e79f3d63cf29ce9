package com.zalsalia.qianzhou.callBack;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 逻辑接口
 */
public interface LogicService {
    /**
     * 绑定布局文件
     *
     * @return 资源文件id
     */
    int bindLayout();

    /**
     * 初始化控件
     *
     * @param view 布局view
     */
    void initView(View view);

    /**
     * 监听
     */
    void setOnClickListener();

    /**
     * Receives the Bundle of parameters handed to this screen.
     */
    void initParms(Bundle parms);

    /**
     * Runs the screen's business logic with the given Context.
     */
    void doBusiness(Context mContext);
}
