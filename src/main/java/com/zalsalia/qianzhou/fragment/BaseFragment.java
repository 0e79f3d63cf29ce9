/*
 * Abstract base fragment that fixes a setup order for subclasses: onCreateView caches the activity
 * and context, runs initParms, then inflates bindLayout() into mView; onViewCreated then runs
 * initView, setOnClickListener and doBusiness with the cached activity. Changes to hidden state
 * are passed on to the abstract onHidden.
 */
package com.zalsalia.qianzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsalia.qianzhou.callBack.LogicService;

public abstract class BaseFragment extends Fragment implements LogicService {
    public Context mContext;
    public View mView;
    private FragmentActivity activity;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        mContext = getContext();
        initParms(savedInstanceState);
        // Inflated without a parent, so mView exists before initView runs and subclasses can look
        // up children on it.
        mView = LayoutInflater.from(getContext()).inflate(bindLayout(), null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setOnClickListener();
        doBusiness(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onHidden(hidden);
    }

    public abstract void onHidden(boolean hidden);

}
