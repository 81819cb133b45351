package com.solvilix.biz.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 应用内页面的基类
 */
public class BizActivity extends AppCompatActivity {
}
