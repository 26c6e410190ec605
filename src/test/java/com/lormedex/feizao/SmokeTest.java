package com.lormedex.feizao;

import android.content.Intent;
import android.net.Uri;

import com.lormedex.feizao.activities.ConversationActivity;
import com.lormedex.feizao.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_view));
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.lormedex.feizao/conversation/private?targetId=5"));
        assertNotNull(Robolectric.buildActivity(ConversationActivity.class, i).setup().get().findViewById(R.id.playing_et_msg_content));
    }
}
