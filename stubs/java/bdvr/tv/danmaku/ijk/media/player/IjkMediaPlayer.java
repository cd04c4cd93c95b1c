// Stand-in for the Baidu VR player's bundled ijkplayer (bdvr.tv.danmaku.ijk): the "ijk" player, here Android's MediaPlayer. Its options are kept but not applied, and its decoder and cache figures answer 0 ("not known"). Not the vendor's code.
package bdvr.tv.danmaku.ijk.media.player;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    private final Map<String, Object> options = new HashMap<>();
    private OnNativeInvokeListener nativeInvokeListener;

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        nativeInvokeListener = listener;
    }

    // The single-letter names are those BaseVrMovieView calls (the bundled player's shortened names).

    /** Pause buffering: Android's player has no such switch, so nothing happens. */
    public void e() {
    }

    /** Video decoder in use. */
    public int g() {
        return 0;
    }

    /** Video output frames per second. */
    public float h() {
        return 0f;
    }

    /** Video decode frames per second. */
    public float i() {
        return 0f;
    }

    /** Average frames per second. */
    public float j() {
        return 0f;
    }

    /** Video cached duration. */
    public long k() {
        return 0;
    }

    /** Audio cached duration. */
    public long l() {
        return 0;
    }

    /** Video cached bytes. */
    public long m() {
        return 0;
    }

    /** Audio cached bytes. */
    public long n() {
        return 0;
    }

    /** Video cached packets. */
    public long o() {
        return 0;
    }

    /** Audio cached packets. */
    public long p() {
        return 0;
    }

    /** Bit rate. */
    public long q() {
        return 0;
    }

    /** TCP speed. */
    public long r() {
        return 0;
    }

    /** Seek-load duration. */
    public long s() {
        return 0;
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }
}
