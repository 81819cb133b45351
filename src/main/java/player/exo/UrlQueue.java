/*
 * Gives out one PlayItem's URLs in list order, one per nextUrl call, and carries a per-item cache
 * flag.
 */
package player.exo;

import java.util.List;

import media.PlayItem;

/**
 * 依次给出一个条目的候选地址
 */
class UrlQueue {
    private final PlayItem item;
    private int next;
    private boolean cacheEnabled;

    UrlQueue(PlayItem item) {
        this.item = item;
    }

    boolean hasNext() {
        List<String> urls = item.getUrls();
        return urls != null && next < urls.size();
    }

    /**
     * Call only after hasNext returns true; past the end, get throws IndexOutOfBoundsException.
     */
    String nextUrl() {
        return item.getUrls().get(next++);
    }

    PlayItem getItem() {
        return item;
    }

    String getCacheKey() {
        return item.getCacheKey();
    }

    void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
