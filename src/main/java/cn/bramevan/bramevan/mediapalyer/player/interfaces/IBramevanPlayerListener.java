/*
 * Callbacks a player reports to: state changes, errors as two integer codes, and seek positions.
 */
package cn.bramevan.bramevan.mediapalyer.player.interfaces;

import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerState;

public interface IBramevanPlayerListener {
    void onPlayerStateChanded(UBPlayerState playerState);
    void onError(int what, int etra);
    void onSeekTo(long pos);
}
