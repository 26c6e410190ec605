package com.lormedex.feizao.activities;

import android.app.Activity;

/**
 * 帖子详情界面（本项目中只被打开）
 */
public class PostDetailActivity extends Activity {
}
