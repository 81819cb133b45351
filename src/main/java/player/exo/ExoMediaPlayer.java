/*
 * Plays a PlayItem through an ExoPlayer and reports play, pause, buffering, progress, completion
 * and errors to the inherited PlaybackListener. play runs prepare and then resume. prepare resets
 * per-source state and calls applySource, which takes the first usable URL from a fresh UrlQueue,
 * can attach a disk cache to the NetworkMonitor data source, and prepares the player.
 * playerListener reacts to player events: a network connection failure moves on to the next URL,
 * and any other error goes to reportError. While active, a ProgressTicker reposts itself on a
 * main-thread Handler, and pause, stop, errors and completion clear that Handler's queue. After
 * release the context is null, so play returns early.
 */
package player.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RestrictTo;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.renamedgson.stream.ChunkString;
import com.solvilix.base.http.cellular.NetworkTipManager;
import com.solvilix.tools.media.MediaPlayer;
import com.solvilix.tools.media.widget.video.IVideoView;

import datasource.NetworkMonitor;

import lifecycle.PlayerLifecycle;

import media.CacheUtil;
import media.PlayItem;
import media.PlaybackListener;

import util.Logger;
import util.SessionHelper;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import androidx.media3.common.util.Util;

import androidx.media3.datasource.TransferListener;

@UnstableApi
public class ExoMediaPlayer extends BaseMediaPlayer {
    /**
     * Set from the options and cleared by release; play refuses to run while it is null.
     */
    private Context context;
    /**
     * Main-looper handler that runs the progress ticks and is also given to NetworkMonitor.
     * removeCallbacksAndMessages(null) on it drops every pending post, not only the ticker.
     */
    private final Handler handler;

    private IVideoView videoView;
    /**
     * Created anew by each applySource. It holds the item, the URLs not yet tried, the cache key
     * and the cache flag. It is null until the first prepare, so the listener callbacks report
     * nothing before then.
     */
    private UrlQueue urlQueue;

    /**
     * Built once in the constructor and released in release.
     */
    private ExoPlayer player = null;
    private final ProgressTicker progressTicker;

    /**
     * Delay in milliseconds before the first tick and between later ticks. At 60 ms that is about
     * 16 progress checks per second (1000 / 60).
     */
    private int tickIntervalMs = 60;
    /**
     * Last speed accepted by setSpeed; syncSpeed reapplies it whenever the player reports a
     * different speed.
     */
    private float speed = 1.0f;

    /**
     * Last position and duration passed to onProgress. updateProgress skips a tick when both are
     * unchanged, and stop resets the position so the next tick reports again.
     */
    private long lastPosition = C.TIME_UNSET;
    private long lastDuration = C.TIME_UNSET;

    /**
     * Registered with NetworkTipManager in the constructor and removed in release. Its callbacks
     * only log.
     */
    private final NetworkTipManager.OnNetworkTipListener networkTipListener = new NetworkTipManager.OnNetworkTipListener() {
        @Override
        public void onTipDismissed() {

        }

        @Override
        public void onCellularAssistEnabled() {
            Logger.info("User enabled cellular assist from tip dialog.");

        }

        @Override
        public void onNoMoreRemindSelected() {
            Logger.info("User selected no more remind for cellular assist.");
        }
    };

    /**
     * Serves as the DataSource.Factory for both media source factories and also carries the
     * optional cache and transfer listener.
     */
    private final NetworkMonitor networkMonitor;

    /**
     * Set on the first STATE_READY after each prepare so that onFirstReady runs once per source;
     * prepare and release reset it.
     */
    private boolean rendered = false;

    /**
     * Sum of client-side bytes reported by cacheListener since the last prepare.
     */
    private long bytesCached = 0;

    private long cacheHits = 0;

    private long cacheMisses = 0;

    private long stalledMs = 0;

    /**
     * One entry per open DataSpec. onTransferStart puts 0, onBytesTransferred adds positive byte
     * counts, and onTransferEnd removes the entry.
     * Calls with client false are ignored throughout.
     */
    private final ConcurrentHashMap<DataSpec, Long> bytesPerSpec = new ConcurrentHashMap<>();
    /**
     * Installed on networkMonitor only when trackTransfer is set; release detaches it and clears
     * bytesPerSpec.
     */
    private final TransferListener cacheListener = new TransferListener() {
        @Override
        public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean client, int bytesTransferred) {
            // Example: two calls for the same spec with 4096 and 1024 bytes leave its entry at
            // 5120 and raise bytesCached by 5120. Zero or negative counts change nothing.
            if (!client || bytesTransferred <= 0) return;
            bytesCached += bytesTransferred;
            bytesPerSpec.merge(dataSpec, (long) bytesTransferred, Long::sum);
        }

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean client) {
            if (!client) return;
            // Putting 0 makes a reopened DataSpec that is equal to an earlier one count again from
            // zero.
            bytesPerSpec.put(dataSpec, 0L);
        }

        @Override
        public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean client) {
            if (!client) return;
            // Only the per-spec entry goes away; the running total in bytesCached keeps these
            // bytes.
            bytesPerSpec.remove(dataSpec);
        }

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean client) {
        }
    };

    /**
     * Order matters here. NetworkTipManager.init must come before getInstance. networkMonitor must
     * exist before createPlayer, which uses it as the data source factory. attachPlayer and
     * addListener need the finished player.
     */
    @OptIn(markerClass = UnstableApi.class)
    public ExoMediaPlayer(MediaPlayer player, PlayerImpl.Options config) {
        super(player, config);
        this.context = config.context;
        this.handler = new Handler(Looper.getMainLooper());
        NetworkTipManager.init(context);
        NetworkTipManager.getInstance().addListener(networkTipListener);
        this.networkMonitor = new NetworkMonitor(config.context, this.handler);
        this.player = createPlayer(config.context, config.streamType, networkMonitor);

        networkMonitor.attachPlayer(this.player);

        if (config.useMusicAttributes) {
            // The second argument is false, so the player does not manage audio focus itself.
            this.player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(C.USAGE_NOTIFICATION)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(), false);
        }

        // Must be assigned before any code path can post the ticker.
        this.progressTicker = new ProgressTicker();
        this.player.addListener(playerListener);

        if (trackTransfer) {
            networkMonitor.setTransferListener(cacheListener);
        }
    }

    /**
     * Each run reports progress and then reposts itself, so ticking continues until something
     * clears the handler queue.
     */
    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, tickIntervalMs);
        }
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Reports onPlay or onPause with the current item, depending on the new flag.
            notifyPlaybackState(playWhenReady);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            handlePlayerError(error);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Logger.info("player state: " + playbackState + ", name: " + name);
            // Buffering starts report true. Any other state first reports false.
            if (isBuffering()) {
                PlaybackListener l = playbackListener;
                if (l != null) {
                    l.onBuffering(true);
                }
            } else {
                PlaybackListener l = playbackListener;
                if (l != null) {
                    l.onBuffering(false);
                }
                if (playbackState == Player.STATE_READY) {
                    // The play or pause state is reported again on READY, because the flag may
                    // have been set while the player was still buffering.
                    notifyPlaybackState(player.getPlayWhenReady());

                    if(!rendered) {
                        rendered = true;
                        onFirstReady();
                    }
                    updateVideoSize();
                }

                // Ended and idle are both handled as completion by handleStateChange.
                if (isEnded() || isIdle()) {
                    handleStateChange();
                }
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Zero sizes are skipped, so an unknown or audio-only size never reaches the view.
            if (videoView != null && videoSize.width > 0 && videoSize.height > 0) {
                videoView.setVideoSize(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    };

    /**
     * Called after resume, pause and stop. Example: after setSpeed(1.5), if the player later reads
     * 1.0, this calls setSpeed(1.5) again.
     */
    private void syncSpeed() {
        float spd = getPlayerSpeed();
        if (spd != this.speed) {
            setSpeed(this.speed);
        }
    }

    private void startProgressTicker() {
        // The first tick runs after tickIntervalMs. setActive(true) marks the session active in
        // the base class.
        handler.postDelayed(progressTicker, tickIntervalMs);
        setActive(true);
    }

    private void applySource(PlayItem item) {
        // A fresh queue per source, so the URLs from earlier items are never retried.
        this.urlQueue = new UrlQueue(item);
        final String cacheKey = item.getCacheKey();
        final String cacheFile = item.getCacheFileName();

        // Select first available URL and auto-fill MIME hints
        MediaItem.Builder builder = buildNextMediaItem();
        // No usable URL means the error is reported and the player keeps its previous source.
        if (builder == null) {
            reportNoMoreUrls();
            return;
        }

        DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(networkMonitor);
        // The flag starts false and becomes true only after the SimpleCache is built and set. On
        // any failure, seek sees caching as off.
        this.urlQueue.setCacheEnabled(false);
        if (!TextUtils.isEmpty(cacheFile) && !TextUtils.isEmpty(cacheKey)) {
            try {
                File diskCacheDir = CacheUtil.getCacheDir(cacheKey, cacheFile);
                // Clearing first means a failed construction leaves no cache from a previous
                // source attached.
                networkMonitor.setCache(null);
                // NoOpCacheEvictor never deletes entries. The database provider is the
                // process-wide one from getSharedCache.
                SimpleCache cache = new SimpleCache(
                            diskCacheDir,
                            new NoOpCacheEvictor(),
                            getSharedCache(context)
                    );
                networkMonitor.setCache(cache);
                // Cached data is then looked up by this key instead of by the URI.
                builder.setCustomCacheKey(urlQueue.getCacheKey());
                this.urlQueue.setCacheEnabled(true);
            } catch (Throwable e) {
                Logger.exception("enable cache error: ", e);
            }
        } else {
            Logger.info(
                    new ChunkString(0x100)
                            .append("disable cache")
                            .append(", name: ").append(name)
                            .burnAfterReading());
            networkMonitor.setCache(null);
        }
        // The source is built with applySource's own factory over networkMonitor. Preparing begins
        // loading but does not start playback.
        this.player.setMediaSource(sourceFactory.createMediaSource(builder.build()));
        this.player.prepare();
    }

    private void onFirstReady() {
    }

    private void releaseNetworkMonitor() {
        if (networkMonitor != null) {
            networkMonitor.release();
        }
    }

    /**
     * Logs, tells SessionHelper and the listener, then clears every pending handler post, which
     * stops the ticker. setActive is left unchanged.
     */
    private void reportError(Throwable e) {
        Logger.exception("render error", e);
        if (context != null) {
            SessionHelper.onPlayError(context);
        }
        PlaybackListener l = playbackListener;
        if (l != null) {
            l.onError(e);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * When urlQueue is still null, nothing is sent in either branch.
     */
    private void notifyPlaybackState(boolean playWhenReady) {
        if (playWhenReady) {
            PlaybackListener l = playbackListener;
            if (l != null) {
                if (urlQueue != null) {
                    l.onPlay(urlQueue.getItem());
                }
            }
        } else {
            PlaybackListener l = playbackListener;
            if (l != null) {
                if (urlQueue != null) {
                    l.onPause(urlQueue.getItem());
                }
            }
        }
    }

    /**
     * Example: position 10050 with duration 10000 is clamped to 10000. A duration of -1, or a
     * negative unset value from the player, makes the tick report nothing.
     */
    private void updateProgress() {
        if (Objects.equals(player.getCurrentMediaItem(), MediaItem.EMPTY)) {
            Logger.error("updateTimeline time line empty, name: " + name);
            return;
        }
        long currentPosition = getPosition();
        long duration = getDuration();

        // clamp the position to the duration
        if (currentPosition > duration && currentPosition > 0 && duration > 0) {
            currentPosition = duration;
        }

        if (currentPosition < 0 || duration < 0) {
            return;
        }

        // A repeated pair is dropped, so listeners hear only changes. A paused player therefore
        // produces no extra callbacks.
        if (currentPosition == lastPosition && duration == lastDuration) {
            return;
        }

        lastPosition = currentPosition;
        lastDuration = duration;

        PlaybackListener l = playbackListener;
        if (l != null) {
            l.onProgress(currentPosition, duration);
        }
    }

    /**
     * Any player mode other than REPEAT_MODE_ONE, including repeat-all, maps to REPEAT_MODE_OFF.
     */
    public MediaPlayer.RepeatMode getRepeatMode() {
        return player == null ?
                MediaPlayer.RepeatMode.REPEAT_MODE_OFF :
                (player.getRepeatMode() == Player.REPEAT_MODE_ONE ? MediaPlayer.RepeatMode.REPEAT_MODE_ONE : MediaPlayer.RepeatMode.REPEAT_MODE_OFF);
    }

    public boolean isEnded() {
        return player != null && player.getPlaybackState() == Player.STATE_ENDED;
    }

    public boolean isIdle() {
        return player != null && player.getPlaybackState() == Player.STATE_IDLE;
    }

    public boolean isBuffering() {
        return player != null && player.getPlaybackState() == Player.STATE_BUFFERING;
    }

    /**
     * Resets per-source state and loads the item, but does not start playback; play follows it
     * with resume.
     */
    public void prepare(PlayItem item) {
        Logger.info(new ChunkString(0x80)
                .append("prepare, name: ").append(name)
                .burnAfterReading());

        // reset
        this.rendered = false;
        // reset stats
        this.bytesCached = 0;
        this.cacheHits = 0;
        this.cacheMisses = 0;
        this.stalledMs = 0;
        applySource(item);
    }

    @Override
    public void seek(long positionMs) {
        Logger.debug("seek " + positionMs + ", name: " + name);
        if (player == null) {
            return;
        }
        if (urlQueue == null) {
            return;
        }
        if (positionMs < 0) {
            return;
        }
        try {
            // Both ended and idle count, so the ticker and the reload below also apply after
            // completion or stop.
            boolean idle = player.getPlaybackState() == Player.STATE_ENDED || isIdle();
            if (urlQueue.isCacheEnabled() && idle) {
                // When the cache is enabled, play re-runs prepare and resume on the same item
                // before the seek is applied.
                Logger.info("cache enable, current state need to reload: , name: " + name);
                // reload, because current state is idle or ended
                play(urlQueue.getItem());
            }

            if (idle) {
                Logger.info("seek, attach listener, name: " + name);
                // The ticker is restarted because completion or stop cleared the handler queue.
                startProgressTicker();
            }

            this.player.seekTo(positionMs);
        } catch (Throwable e) {
            Logger.exception("seek error: ", e);
        }
    }

    @Override
    public void play(PlayItem item) {
        // Precondition: a context. After release this returns without touching the player.
        if (context == null) {
            Logger.error("play but context is null, name: " + name);
            return;
        }
        SessionHelper.onPlayStart(context);
        prepare(item);
        resume();
    }

    public void setVolume(float volume) {
        Logger.debug("volume " + volume + ", name: " + name);
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // Unmuting always sets full volume, so a volume set earlier through setVolume is not
        // restored.
        setVolume(muted ? 0f : 1.0f);
    }

    @Override
    public void setSpeed(float speed) {
        if (player == null) {
            return;
        }
        // Zero or negative speeds throw, but only when a player exists.
        if (speed <= 0) {
            throw new IllegalArgumentException("invalid speed: " + speed);
        }
        // The check compares against the player's current speed, so when they match the stored
        // speed is not updated.
        if (this.getPlayerSpeed() == speed) {
            Logger.info("speed do not need to change, ignore, name: " + name);
            return;
        }
        this.speed = speed;
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setRepeatMode(MediaPlayer.RepeatMode mode) {
        if (player == null) {
            return;
        }
        if (getRepeatMode() == mode) {
            Logger.debug("repeat mode do not need to changed, ignore, name: " + name);
            return;
        }
        // Only REPEAT_MODE_ONE maps to a repeating player mode; every other value turns repeating
        // off.
        int localMode = mode == MediaPlayer.RepeatMode.REPEAT_MODE_ONE ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF;
        player.setRepeatMode(localMode);
    }

    /**
     * Returns 0 with no player and -1 when the current item equals MediaItem.EMPTY or the duration
     * can't be read. updateProgress treats -1 as unknown and skips that tick.
     */
    @Override
    public long getDuration() {
        try {
            if (player == null) {
                return 0;
            }
            if (player.getCurrentMediaItem().equals(MediaItem.EMPTY)) {
                return -1;
            }
            // The player may return its negative unset value while the duration is unknown, and
            // updateProgress skips that tick as well.
            return player.getDuration();
        } catch (Throwable e) {
            Logger.error("get duration error: " + e + ", name: " + name);
            return -1;
        }
    }

    @Override
    public long getPosition() {
        try {
            // Returns 0 when there is no player, when the current item is empty, or when reading
            // fails.
            return player == null || Objects.equals(player.getCurrentMediaItem(), MediaItem.EMPTY) ? 0 : player.getCurrentPosition();
        } catch (Throwable e) {
            Logger.error("get position error: " + e + ", name: " + name);
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        // Buffering or ended states count as not playing, even when play-when-ready is set.
        return player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // Clears every handler post. The session stays active only when stayActive is set.
        stopProgressTicker(!stayActive);
        syncSpeed();
    }

    private void updateVideoSize() {
        if (videoView == null) {
            return;
        }
        // An idle or ended player may report a stale size, so the view is not updated then.
        if (isIdle() || isEnded()) {
            return;
        }
        VideoSize videoSize = player.getVideoSize();
        int width = videoSize.width;
        int height = videoSize.height;
        float videoParAspectRatio = videoSize.pixelWidthHeightRatio;
        if (width > 0 && height > 0) {
            videoView.setVideoSize(width, height, videoParAspectRatio);
        }
    }

    @Override
    protected void attachSurface(Surface surface, IVideoView videoView) {
        // The old surface is cleared first, so passing a null or invalid surface just detaches the
        // video output.
        player.clearVideoSurface();
        this.videoView = videoView;
        if (surface != null && surface.isValid()) {
            player.setVideoSurface(surface);
        }
        updateVideoSize();
    }

    @Override
    public void release() {
        // Teardown order: the listener is removed before the player is paused and released, so
        // those changes raise no callbacks. pause clears the handler and re-syncs the speed. The
        // context is nulled last.
        super.release();
        Logger.debug("release player, name: " + name);
        player.removeListener(playerListener);
        stopProgressTicker(true);
        handler.removeCallbacks(progressTicker);

        if (trackTransfer) {
            networkMonitor.setTransferListener(null);
            bytesPerSpec.clear();
        }
        try {
            NetworkTipManager.getInstance().removeListener(networkTipListener);
        } catch (Exception ignored) {
        }
        videoView = null;
        rendered = false;
        pause();
        player.release();
        releaseNetworkMonitor();
        if (context != null) {
            PlayerLifecycle.onReleased();
        }
        this.context = null;
    }

    @Override
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        startProgressTicker();
        syncSpeed();
    }

    @Override
    public void stop() {
        Logger.debug("stop player, name: " + name);
        // Stops ticking and marks the session inactive before the player goes idle, a state
        // playerListener handles like ended.
        stopProgressTicker(true);
        player.stop();
        handler.removeCallbacks(progressTicker);

        try {
            NetworkTipManager.getInstance().hideNetworkTip();
        } catch (Exception ignored) {
        }

        if (lastPosition != C.TIME_UNSET) {
            // Resetting the position forces the next updateProgress to report, even at an
            // unchanged position.
            lastPosition = C.TIME_UNSET;
        }
        syncSpeed();
    }

    private float getPlayerSpeed() {
        // Falls back to normal speed 1.0 when no player or parameters are available.
        if (player == null) {
            return 1.0f;
        }
        PlaybackParameters parameters = player.getPlaybackParameters();
        if (parameters == null) {
            return 1.0f;
        }
        return parameters.speed;
    }

    private void stopProgressTicker(boolean deleteSession) {
        // Removes all callbacks and messages on the handler, not just the ticker. deleteSession
        // decides whether the session is also marked inactive.
        handler.removeCallbacksAndMessages(null);
        if (deleteSession) {
            setActive(false);
        }
    }

    private void handlePlayerError(PlaybackException error) {
        // Connection failures try the next URL. Everything else, and a retry with no URLs left,
        // ends in reportError.
        if (error != null && isRetryableError(error)) {
            retryWithNextUrl(error);
            return;
        }
        reportError(error);
    }

    private boolean isRetryableError(PlaybackException error) {
        if (error == null) {
            return false;
        }
        // Only a failed network connection is retried. Other I/O codes, such as a bad HTTP status,
        // go straight to reportError.
        return error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
    }

    /**
     * Each loop pass consumes one URL from the queue. Empty or unparsable URLs are skipped. A URI
     * for which Util.isLocalFileUri is false, or whose path starts with /android_asset/, is taken at once. Any
     * other URI is treated as a local path and must exist.
     */
    private MediaItem.Builder buildNextMediaItem() {
        if (urlQueue == null || !urlQueue.hasNext()) {
            return null;
        }
        Uri selected = null;
        // Each pass consumes one URL. A break keeps the current one, and a continue moves on to
        // the next.
        while (urlQueue.hasNext()) {
            // get url
            try {
                String url = urlQueue.nextUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                selected = Uri.parse(url);
            } catch (Throwable e) {
                Logger.exception("parse uri failed", e);
                continue;
            }

            if (CacheUtil.isDebug()) {
                Logger.debug("try to check: " + selected.toString());
            }

            // check uri
            if (!Util.isLocalFileUri(selected) || selected.getPath().startsWith("/android_asset/")) {
                break;
            }

            // local uri, an exists file path check
            File local = new File(selected.getPath());
            if (local.exists()) {
                break;
            }
            Logger.warn("file: " + local.getAbsolutePath() + ", is not exists, ignore");
        }

        // This is null only when no URL in the queue could be read and parsed.
        if (selected == null) {
            Logger.error("can not found valid uri, name: " + name);
            return null;
        }

        MediaItem.Builder builder = new MediaItem.Builder();
        Logger.debug("Selected valid URI: " + selected.toString() + ", name: " + name);
        builder.setUri(selected);
        // Provide basic mime hints for androidx.media3 sources when needed
        if (selected.toString().startsWith("/android_asset/")) {
            builder.setMimeType("audio/mpeg");
        }
        PlayItem item = urlQueue.getItem();
        // The item's own MIME type, when set, overrides the asset hint above.
        if (item != null && !TextUtils.isEmpty(item.getMimeType())) {
            builder.setMimeType(item.getMimeType());
        }
        return builder;
    }

    /**
     * Switches the player to the next usable URL and restarts it. The item goes through the
     * player's own media source factory from createPlayer, not through applySource's factory.
     */
    private void retryWithNextUrl(PlaybackException error) {
        if (urlQueue == null || !urlQueue.hasNext()) {
            // no more
            reportError(error);
            return;
        }
        MediaItem.Builder builder = buildNextMediaItem();
        if (builder == null) {
            reportNoMoreUrls();
            return;
        }
        MediaItem next = builder.build();
        player.setMediaItem(next);
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private void reportNoMoreUrls() {
        reportError(new IllegalArgumentException("no more urls can be played"));
    }

    /**
     * Clears pending posts, emits one last progress report and onComplete. The session is
     * deactivated unless stayActive is set.
     */
    private void handleStateChange() {
        handler.removeCallbacksAndMessages(null);
        updateProgress();
        PlaybackListener l = playbackListener;
        if (l != null) {
            if (urlQueue != null) {
                l.onComplete(urlQueue.getItem());
            }
        }
        if (!stayActive) {
            setActive(false);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private ExoPlayer createPlayer(Context context, int streamType, DataSource.Factory dataSourceFactory) {
        // Only the application context is passed to the player components.
        context = context.getApplicationContext();
        DefaultRenderersFactory renderersFactory = new PlayerRenderersFactory(context);

        // Decoder fallback is off for streamType 2. For 4 it is on and MediaCodec asynchronous
        // queueing is forced. Other values keep the factory defaults.
        if (streamType == 2) {
            renderersFactory.setEnableDecoderFallback(false);
        }

        if (streamType == 4) {
            renderersFactory.setEnableDecoderFallback(true);
            renderersFactory.forceEnableMediaCodecAsynchronousQueueing();
        }
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Lets files with no seek index still seek, by assuming a constant bitrate.
        extractorsFactory.setConstantBitrateSeekingEnabled(true);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        // Track selection always prefers the highest bitrate the device supports.
        trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                .setForceHighestSupportedBitrate(true)
                .build());
        return new ExoPlayer.Builder(context)
                .setRenderersFactory(renderersFactory)
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();
    }

    /**
     * A single database provider per process, shared by every SimpleCache this class creates.
     */
    private static volatile DatabaseProvider sharedCache;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static DatabaseProvider getSharedCache(Context context) {
        // Created lazily on first use, with the first caller's context.
        if (sharedCache == null) {
            sharedCache = new StandaloneDatabaseProvider(context);
        }
        return sharedCache;
    }
}
