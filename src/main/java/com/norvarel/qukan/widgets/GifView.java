package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays a GIF file once, scaled to fit and centred.
 */
public class GifView extends View {

    public interface PlayStateListener {
        void onPlayStart();

        void onPlayEnd();
    }

    private Movie movie;
    private long startTime;
    private boolean playing;
    private PlayStateListener listener;

    public GifView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Starts playing the file; an unreadable file shows nothing.
     */
    public void setGifFilePath(String path) {
        movie = path == null ? null : Movie.decodeFile(path);
        playing = movie != null;
        startTime = 0;
        invalidate();
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public void stopPlay() {
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
            if (listener != null) {
                listener.onPlayStart();
            }
        }
        int duration = movie.duration();
        long elapsed = now - startTime;
        boolean ended = playing && duration > 0 && elapsed >= duration;
        movie.setTime(duration <= 0 ? 0 : (int) Math.min(elapsed, duration));
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (ended) {
            playing = false;
            if (listener != null) {
                listener.onPlayEnd();
            }
        } else if (playing && duration > 0) {
            invalidate();
        }
    }
}
