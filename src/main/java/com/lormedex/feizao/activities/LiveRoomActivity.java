package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 直播间界面（本项目中只被打开）
 */
public class LiveRoomActivity extends Activity {
}
