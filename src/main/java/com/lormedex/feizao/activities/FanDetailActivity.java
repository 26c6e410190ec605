package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 粉丝团详情界面（本项目中只被打开）
 */
public class FanDetailActivity extends Activity {
}
