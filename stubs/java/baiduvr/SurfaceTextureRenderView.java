// Stand-in for the Baidu VR player SDK (baiduvr): the texture render view kept for view type 4; it keeps its player bound itself, so a visibility change needs no work. Not the vendor's code.
package baiduvr;

import android.content.Context;

public class SurfaceTextureRenderView extends TextureRenderView {
    public SurfaceTextureRenderView(Context context) {
        super(context);
    }

    public void handleVisibilityChanged() {
    }
}
