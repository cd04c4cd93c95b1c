// Stand-in for the Baidu VR player SDK (baiduvr): a player that passes every call to the player it wraps. Not the vendor's code.
package baiduvr;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import bdvr.tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerWrapper implements IMediaPlayer {
    private final IMediaPlayer internal;

    public MediaPlayerWrapper(IMediaPlayer internal) {
        this.internal = internal;
    }

    public IMediaPlayer getInternalPlayer() {
        return internal;
    }

    @Override public void setDisplay(SurfaceHolder holder) { internal.setDisplay(holder); }
    @Override public void setSurface(Surface surface) { internal.setSurface(surface); }
    @Override public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException { internal.setDataSource(context, uri, headers); }
    @Override public void setDataSource(String path) throws IOException { internal.setDataSource(path); }
    @Override public void prepareAsync() { internal.prepareAsync(); }
    @Override public void start() { internal.start(); }
    @Override public void pause() { internal.pause(); }
    @Override public void seekTo(long msec) { internal.seekTo(msec); }
    @Override public void release() { internal.release(); }
    @Override public void reset() { internal.reset(); }
    @Override public boolean isPlaying() { return internal.isPlaying(); }
    @Override public long getCurrentPosition() { return internal.getCurrentPosition(); }
    @Override public long getDuration() { return internal.getDuration(); }
    @Override public void setVolume(float left, float right) { internal.setVolume(left, right); }
    @Override public void setLooping(boolean looping) { internal.setLooping(looping); }
    @Override public void setAudioStreamType(int streamType) { internal.setAudioStreamType(streamType); }
    @Override public void parseWithSubtitle(boolean parse) { internal.parseWithSubtitle(parse); }
    @Override public void setOnPreparedListener(OnPreparedListener l) { internal.setOnPreparedListener(l); }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { internal.setOnVideoSizeChangedListener(l); }
    @Override public void setOnCompletionListener(OnCompletionListener l) { internal.setOnCompletionListener(l); }
    @Override public void setOnTimedTextListener(OnTimedTextListener l) { internal.setOnTimedTextListener(l); }
    @Override public void setOnErrorListener(OnErrorListener l) { internal.setOnErrorListener(l); }
    @Override public void setOnInfoListener(OnInfoListener l) { internal.setOnInfoListener(l); }
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { internal.setOnBufferingUpdateListener(l); }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { internal.setOnSeekCompleteListener(l); }
}
