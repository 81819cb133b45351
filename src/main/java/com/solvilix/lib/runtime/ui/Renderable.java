package com.solvilix.lib.runtime.ui;

/**
 * A screen that can show a blocking progress dialog while work runs.
 */
public interface Renderable {

    void showProgressDialog();

    void dismissProgressDialog();
}
