/*
 * A playable entry: a fixed list of candidate URLs given at construction, plus an optional cache
 * key, cache folder name and MIME type set through chaining setters.
 */
package media;

import java.util.Arrays;
import java.util.List;

/**
 * 一个可播放的条目：按顺序尝试的地址（主地址、备用地址），可选的缓存键和缓存目录名
 */
public class PlayItem {
    private final List<String> urls;
    private String cacheKey;
    private String cacheFileName;
    private String mimeType;

    public PlayItem(String... urls) {
        // Arrays.asList gives a fixed-size list backed by the varargs array; a call with no
        // arguments yields an empty list.
        this.urls = Arrays.asList(urls);
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public PlayItem setCache(String cacheKey, String cacheFileName) {
        this.cacheKey = cacheKey;
        this.cacheFileName = cacheFileName;
        return this;
    }

    public PlayItem setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }
}
