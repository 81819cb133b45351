package app.share.douyin;

import org.greenrobot.eventbus.EventBus;

/**
 * The bus that share requests (such as {@link app.event.DouYinVideoEvent}) go out on; a sharer registers on it.
 */
public class ShareEventBus extends EventBus {

    private static final ShareEventBus DEFAULT = new ShareEventBus();

    public static ShareEventBus getDefault() {
        return DEFAULT;
    }
}
