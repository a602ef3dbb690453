/*
 * Lists the states of BramevanPlayer: IDLE, then PREPARING and PREPARED, then PLAYING, PAUSE or
 * COMPLETE.
 */
package cn.bramevan.bramevan.mediapalyer.player.enums;

public enum UBPlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSE, COMPLETE
}
