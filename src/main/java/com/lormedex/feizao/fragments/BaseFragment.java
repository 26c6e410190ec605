package com.lormedex.feizao.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment 基类：按 getLayoutRes → initMembers → initWidgets → setEventsListeners → initData 搭建界面，
 * 并提供主线程消息处理。
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected View mRootView;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        initMembers();
        initWidgets();
        setEventsListeners();
        initData(savedInstanceState);
        return mRootView;
    }

    protected abstract int getLayoutRes();

    protected abstract void initMembers();

    protected abstract void initWidgets();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setEventsListeners();

    public void handleMessage(Message msg) {
    }

    /**
     * 返回 true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void showTips(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }
}
