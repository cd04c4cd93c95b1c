// Stand-in for the Baidu VR player SDK (baiduvr): the player that keeps its picture across render views; here it passes everything to the ijk player it wraps. Not the vendor's code.
package baiduvr;

import bdvr.tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DetachedTexturePlayer extends MediaPlayerWrapper {
    public DetachedTexturePlayer(IjkMediaPlayer player) {
        super(player);
    }
}
