package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 个人任务界面（本项目中只被打开）
 */
public class PersonTaskActivity extends Activity {
}
