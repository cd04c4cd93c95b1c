// Stand-in for the Baidu VR player SDK: the movie view the app places, which is the first commit's BaseVrMovieView. Not the vendor's code.
package com.baidu.vr.vrplayer;

import android.content.Context;
import android.util.AttributeSet;

public class VrMovieView extends BaseVrMovieView {
    public VrMovieView(Context context) {
        super(context);
    }

    public VrMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VrMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
