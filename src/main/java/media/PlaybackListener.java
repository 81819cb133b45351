/*
 * Playback callbacks with empty default bodies, so a listener overrides only the events it needs.
 */
package media;

/**
 * 播放引擎的事件（主线程回调）
 */
public interface PlaybackListener {
    default void onBuffering(boolean buffering) {
    }

    default void onPlay(PlayItem item) {
    }

    default void onPause(PlayItem item) {
    }

    default void onProgress(long position, long duration) {
    }

    default void onComplete(PlayItem item) {
    }

    default void onError(Throwable error) {
    }
}
