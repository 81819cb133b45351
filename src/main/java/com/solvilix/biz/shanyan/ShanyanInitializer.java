package com.solvilix.biz.shanyan;

import android.content.Context;

import initializer.ModuleInitializer;

/**
 * Hands the Shanyan app id and app name to {@link ShanYanService}; an empty app id leaves one-click login off.
 */
public class ShanyanInitializer implements ModuleInitializer {

    private final String appId;
    private final String appName;
    private final boolean debug;

    public ShanyanInitializer(String appId, String appName, boolean debug) {
        this.appId = appId;
        this.appName = appName;
        this.debug = debug;
    }

    @Override
    public void initWhenPrivacyAccepted(Context context) {
        ShanYanService.init(context, appId, appName, debug);
    }
}
