/*
 * Declares the player's two repeat modes, off and one.
 */
package com.solvilix.tools.media;

/**
 * 媒体库的播放器：具体播放由它持有的播放引擎（player.exo）完成
 */
public class MediaPlayer {

    public enum RepeatMode {
        REPEAT_MODE_OFF,
        REPEAT_MODE_ONE
    }
}
