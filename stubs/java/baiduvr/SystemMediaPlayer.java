// Stand-in for the Baidu VR player SDK (baiduvr): its "system" player, Android's MediaPlayer. Not the vendor's code.
package baiduvr;

import bdvr.tv.danmaku.ijk.media.player.AndroidMediaPlayer;

public class SystemMediaPlayer extends AndroidMediaPlayer {
}
