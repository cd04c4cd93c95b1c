// Stand-in for the Baidu VR player SDK (baiduvr): a view that shows video, with the callbacks for its drawing surface. Not the vendor's code.
package baiduvr;

import android.view.View;

import bdvr.tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoRenderView {
    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int width, int height);

    void setVideoSampleAspectRatio(int sarNum, int sarDen);

    interface RenderSurface {
        View getRenderView();

        void bindToMediaPlayer(IMediaPlayer mp);
    }

    interface RenderCallback {
        void onSurfaceCreated(RenderSurface surface, int width, int height);

        void onSurfaceChanged(RenderSurface surface, int format, int width, int height);

        void onSurfaceDestroyed(RenderSurface surface);
    }
}
