/*
 * Hosts the RongCloud conversation fragment full screen and passes it the data URI the activity
 * was opened with.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lormedex.feizao.rongcloud.fragment.RongCloudConversationFragment;

/**
 * 会话界面：由 rong://&lt;包名&gt;/conversation/&lt;类型&gt;?targetId=&lt;id&gt; 打开
 */
public class ConversationActivity extends FragmentActivity {

    private RongCloudConversationFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new RongCloudConversationFragment();
        mFragment.setUri(getIntent().getData());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; the activity closes only when the fragment returns
        // false.
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
