package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 手机号登录界面（本项目中只被打开）
 */
public class Login2Activity extends Activity {
}
