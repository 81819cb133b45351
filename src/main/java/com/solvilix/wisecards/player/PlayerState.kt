package com.solvilix.wisecards.player

/**
 * 播放器状态，对应 Player.STATE_IDLE / BUFFERING / READY / ENDED
 */
enum class PlayerState {
    IDLE,
    BUFFERING,
    READY,
    ENDED
}
