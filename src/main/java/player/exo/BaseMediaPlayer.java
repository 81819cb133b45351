/*
 * Base for playback engines: it copies the name and flags from PlayerImpl.Options, sets up the
 * media cache root, and manages audio focus through setActive. Subclasses call setActive around
 * playback, and a permanent focus loss calls the subclass's pause(). release drops the listener,
 * so later events reach no one.
 */
package player.exo;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;

import com.solvilix.tools.media.MediaPlayer;
import com.solvilix.tools.media.widget.video.IVideoView;

import media.CacheUtil;
import media.PlaybackListener;

/**
 * 播放引擎的基类：名称、事件监听、选项，以及播放期间持有的音频焦点
 */
public abstract class BaseMediaPlayer implements PlayerImpl {
    protected final String name;
    protected final boolean trackTransfer;
    protected final boolean stayActive;
    protected PlaybackListener playbackListener;

    private final AudioManager audioManager;
    /**
     * Records whether focus is requested, so repeated setActive calls with the same value do
     * nothing.
     */
    private boolean active;
    private final AudioManager.OnAudioFocusChangeListener focusListener = change -> {
        // Only a permanent loss pauses; transient loss and ducking are ignored here.
        if (change == AudioManager.AUDIOFOCUS_LOSS) {
            pause();
        }
    };

    protected BaseMediaPlayer(MediaPlayer player, PlayerImpl.Options options) {
        this.name = options.name;
        this.trackTransfer = options.trackTransfer;
        this.stayActive = options.stayActive;
        this.audioManager = (AudioManager) options.context.getSystemService(Context.AUDIO_SERVICE);
        // The first engine created fixes the cache root; later engines reuse it.
        CacheUtil.init(options.context);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /** Active: holds audio focus, and gives playback up when another app takes it for good */
    protected void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    protected abstract void attachSurface(Surface surface, IVideoView videoView);

    @Override
    public void release() {
        playbackListener = null;
    }
}
