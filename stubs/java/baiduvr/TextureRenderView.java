// Stand-in for the Baidu VR player SDK (baiduvr): a TextureView that shows the player's picture, sized to the video by the scale type. It reports its surface ready once attached, so playback starts even where no texture is drawn (sound only), and hands the texture to the player when it arrives. Not the vendor's code.
package baiduvr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bdvr.tv.danmaku.ijk.media.player.IMediaPlayer;

public class TextureRenderView extends TextureView implements VideoRenderView, TextureView.SurfaceTextureListener {
    private final List<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean created;
    private Surface surface;
    private IMediaPlayer boundPlayer;
    private int aspectRatio;
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;

    private final RenderSurface renderSurface = new RenderSurface() {
        @Override
        public View getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            boundPlayer = mp;
            mp.setSurface(surface);
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
        if (created) {
            callback.onSurfaceCreated(renderSurface, getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        requestLayout();
    }

    /** Posted, so the view that created this one has stored it before the callback arrives. */
    private final Runnable reportCreated = new Runnable() {
        @Override
        public void run() {
            if (!created && isAttachedToWindow()) {
                created = true;
                for (RenderCallback callback : callbacks) {
                    callback.onSurfaceCreated(renderSurface, getWidth(), getHeight());
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(reportCreated);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(reportCreated);
        if (created) {
            created = false;
            for (RenderCallback callback : callbacks) {
                callback.onSurfaceDestroyed(renderSurface);
            }
            boundPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (boundPlayer != null) {
            boundPlayer.setSurface(surface);
        }
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceChanged(renderSurface, 0, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceChanged(renderSurface, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (boundPlayer != null) {
            boundPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /**
     * Scale types as BaseVrMovieView numbers them: 0 fit inside, 1 fill (cropped), 2 the video's own
     * size, 3 stretch to the parent, 4 and 5 fit a 16:9 or 4:3 frame.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && height > 0 && aspectRatio != 3) {
            if (aspectRatio == 2) {
                width = Math.min(width, videoWidth);
                height = Math.min(height, videoHeight);
            } else {
                float sar = sarNum > 0 && sarDen > 0 ? (float) sarNum / sarDen : 1f;
                float ratio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3 : sar * videoWidth / videoHeight;
                boolean videoWider = ratio > (float) width / height;
                if (videoWider != (aspectRatio == 1)) {
                    height = (int) (width / ratio);
                } else {
                    width = (int) (height * ratio);
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
