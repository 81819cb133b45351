package app.authpage;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import shanyan.ShanYanUIConfig;

/**
 * The app's part of a one-click auth page: its look for each orientation and a custom view, built only when the
 * page is (see {@link #buildConfig}).
 */
public abstract class AuthPageView<L extends AuthPageListener<?>> {

    protected final ShanYanUIConfig.Builder portraitConfig = new ShanYanUIConfig.Builder();
    protected final ShanYanUIConfig.Builder landscapeConfig = new ShanYanUIConfig.Builder();
    protected final L listener;
    private final Context context;

    public AuthPageView(Context context, @NonNull L listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract View createView(Context context);

    /** The page's look for the orientation, with the custom view built now. */
    public ShanYanUIConfig buildConfig(boolean landscape) {
        return (landscape ? landscapeConfig : portraitConfig).setCustomView(createView(context)).build();
    }
}
