package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 个人资料界面（本项目中只被打开）
 */
public class PersonInfoActivity extends Activity {
}
