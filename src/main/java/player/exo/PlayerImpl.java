package player.exo;

import android.content.Context;

import com.solvilix.tools.media.MediaPlayer;

import media.PlayItem;

/**
 * 播放引擎的操作，以及创建引擎的选项
 */
public interface PlayerImpl {
    void play(PlayItem item);

    void pause();

    void resume();

    void stop();

    void seek(long positionMs);

    void release();

    void setMuted(boolean muted);

    void setSpeed(float speed);

    void setRepeatMode(MediaPlayer.RepeatMode mode);

    long getDuration();

    long getPosition();

    boolean isPlaying();

    class Options {
        public final Context context;
        /** Name used in the engine's log lines */
        public String name = "player";
        /** 2 and 4 select other decoder setups */
        public int streamType;
        public boolean useMusicAttributes;
        /** Count the bytes each transfer moves */
        public boolean trackTransfer;
        /** Keep audio focus while paused */
        public boolean stayActive;

        public Options(Context context) {
            this.context = context;
        }
    }
}
