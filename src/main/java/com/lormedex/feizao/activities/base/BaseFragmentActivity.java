/*
 * Subclasses supply the layout and setup steps, which onCreate runs in a fixed order after setting
 * the content view, so views exist when initViews runs. Messages sent from any thread through
 * sendMsg reach the overridable handleMessage on the main thread.
 */
package com.lormedex.feizao.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 界面基类：按 getLayoutId → initShare → initViews → initListeners → initData 的顺序搭建界面，
 * 并提供主线程消息处理。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The default getStatusBarColor returns the window's current color, so this changes
        // nothing unless a subclass overrides it.
        getWindow().setStatusBarColor(getStatusBarColor());
        setContentView(getLayoutId());
        initShare();
        initViews();
        initListeners();
        // initData runs last, so views and listeners are ready when data arrives;
        // savedInstanceState is null on a first launch.
        initData(savedInstanceState);
    }

    public int getStatusBarColor() {
        return getWindow().getStatusBarColor();
    }

    protected abstract int getLayoutId();

    protected void initShare() {
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData(Bundle savedInstanceState);

    protected void handleMessage(Message msg) {
    }

    /**
     * 可在任意线程调用，消息交给主线程的 handleMessage
     */
    public void sendMsg(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }
}
