/*
 * Application that the platform creates, which hands every lifecycle event to an
 * ApplicationDelegate loaded by class name. The delegate is built in attachBaseContext, before
 * onCreate. Each forwarded callback runs the framework's own handling first, then the delegate's.
 */
package com.solvilix.biz.hotload.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.SystemClock;

/**
 * The application Android creates: it loads the delegate named in its constructor (a public
 * {@code (Application, int, boolean, long, long, Intent)} constructor) and forwards its lifecycle to it.
 */
public class HotLoadApplication extends Application {
    private final String delegateClassName;
    private ApplicationDelegate delegate;

    /**
     * Subclasses supply the delegate's class name. The platform creates the application through a
     * no-argument constructor, so a subclass needs one that calls this.
     */
    protected HotLoadApplication(String delegateClassName) {
        this.delegateClassName = delegateClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Taken just after the base context attaches: elapsedRealtime goes to launchTimestamp and
        // the wall clock to bootTimestamp.
        long launchTimestamp = SystemClock.elapsedRealtime();
        long bootTimestamp = System.currentTimeMillis();
        // Reading the application info needs the base context attached above.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            // Passing false delays static initialization until newInstance. The delegate always
            // gets module id 0 and an empty Intent.
            delegate = (ApplicationDelegate) Class.forName(delegateClassName, false, getClassLoader())
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, 0, isDebug, launchTimestamp, bootTimestamp, new Intent());
        } catch (ReflectiveOperationException e) {
            // Any lookup or construction failure stops startup, because every later callback calls
            // the delegate.
            throw new IllegalStateException("Cannot load application delegate " + delegateClassName, e);
        }
        delegate.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        delegate.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }
}
