/*
 * Callback contract for the bind-phone auth page; BindPhoneView calls onBindPhone when its bind
 * button is clicked.
 */
package app.bindphone;

import app.authpage.AuthPageListener;

public interface BindPhoneListener extends AuthPageListener<BindPhoneView> {

    void onBindPhone(BindPhoneView view);
}
