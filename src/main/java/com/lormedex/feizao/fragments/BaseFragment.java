/*
 * Gives fragments the host activity, saved on attach, and a main-thread handler that passes
 * messages to an overridable handleMessage. It also supplies a default back-key answer and a toast
 * helper. The abstract setup steps are never called here, so each subclass calls them itself.
 */
package com.lormedex.feizao.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Fragment 基类：子类在 onCreateView 中自行搭建界面并实现下列步骤，本类提供主线程消息处理与提示。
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
        // Null until the fragment attaches, so showTips and other uses of mActivity need an
        // attached fragment.
        mActivity = (Activity) context;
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
        // Returning false lets the host activity perform its normal back action.
        return false;
    }

    /** Shows text as a short toast; null or blank text shows none. */
    protected void showTips(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }
}
