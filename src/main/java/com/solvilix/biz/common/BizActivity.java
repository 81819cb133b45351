/*
 * Base screen for the app's pages. It shows a blocking "please wait" dialog for Renderable and
 * offers a short toast helper. The dialog is created on the first show and then reused for the
 * life of the activity.
 */
package com.solvilix.biz.common;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvilix.lib.runtime.ui.Renderable;

/**
 * 应用内页面的基类
 */
public class BizActivity extends AppCompatActivity implements Renderable {

  private ProgressDialog progressDialog;

  /** 显示"请稍候"的进度框 */
  @Override public void showProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("请稍候…");
      // Not cancelable, so Back does not close it; only dismissProgressDialog does, and that call
      // does nothing before the first show.
      progressDialog.setCancelable(false);
    }
    progressDialog.show();
  }

  @Override public void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }
}
