package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 注册界面（本项目中只被打开）
 */
public class Register1Activity extends Activity {
}
