/*
 * Application entry that extends a hot-load host and hands it the delegate class by its fully
 * qualified name string. Subclasses can pass a different delegate name through the protected
 * constructor.
 */
package com.solvilix.wisecards.common;

import androidx.annotation.Keep;

import com.solvilix.biz.hotload.host.HotLoadApplication;

@Keep
public class WiseCardsApplication extends HotLoadApplication {
    public WiseCardsApplication() {
        super("com.solvilix.wisecards.common.WiseCardsApplicationDelegate");
    }

    protected WiseCardsApplication(String delegate) {
        super(delegate);
    }
}
