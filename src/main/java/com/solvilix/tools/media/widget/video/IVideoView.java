/*
 * Contract for a view told the video's size and pixel aspect ratio.
 */
package com.solvilix.tools.media.widget.video;

/**
 * 显示视频画面的视图
 */
public interface IVideoView {
    void setVideoSize(int width, int height, float pixelWidthHeightRatio);
}
