/*
 * DataSource factory for an ExoPlayer that also watches connectivity. Each createDataSource builds
 * a fresh default upstream for files and HTTP, tagged with the current transfer listener and
 * wrapped in a CacheDataSource when a cache is set. A callback registered in the constructor posts
 * to handler, where an attached player in error is prepared again. release undoes all three.
 */
package datasource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * 播放器的数据源：本地文件和 HTTP，设置了缓存时经过缓存读取；网络恢复时让因出错停下的播放器重新加载
 */
@UnstableApi
public class NetworkMonitor implements DataSource.Factory {
    private final Context context;
    private final Handler handler;
    private final ConnectivityManager connectivity;
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // The callback runs on a connectivity thread, so the player is touched only through
            // handler, which must run on the player's thread.
            handler.post(NetworkMonitor.this::reloadAfterError);
        }
    };
    private ExoPlayer player;
    /**
     * volatile because createDataSource may run on other threads than the setters; each call reads
     * the values current at that moment.
     */
    private volatile TransferListener transferListener;
    private volatile SimpleCache cache;

    public NetworkMonitor(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
    }

    public void attachPlayer(ExoPlayer player) {
        this.player = player;
    }

    public void setTransferListener(TransferListener listener) {
        this.transferListener = listener;
    }

    /** The monitor owns the cache: a replaced one is released */
    public void setCache(SimpleCache cache) {
        // Setting the same cache again does nothing; setCache(a) then setCache(b) releases a, and
        // setCache(null) releases the current one.
        if (this.cache != null && this.cache != cache) {
            this.cache.release();
        }
        this.cache = cache;
    }

    public void release() {
        connectivity.unregisterNetworkCallback(networkCallback);
        setCache(null);
        player = null;
    }

    private void reloadAfterError() {
        // Only a player stopped by an error is prepared again; one playing normally ignores
        // network changes.
        if (player != null && player.getPlayerError() != null) {
            player.prepare();
        }
    }

    @Override
    public DataSource createDataSource() {
        DefaultDataSource.Factory upstream = new DefaultDataSource.Factory(context, new DefaultHttpDataSource.Factory());
        if (transferListener != null) {
            upstream.setTransferListener(transferListener);
        }
        if (cache == null) {
            return upstream.createDataSource();
        }
        // Reads go through the cache and go upstream for data not cached.
        return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstream).createDataSource();
    }
}
