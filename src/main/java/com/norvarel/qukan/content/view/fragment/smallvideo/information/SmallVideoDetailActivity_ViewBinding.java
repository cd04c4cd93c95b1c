/*
 * Binds the activity's vpFragmentContent field to the CustomViewPager with id vp_fragment_content.
 * The view is found either under the window's decor view or under a given root. unbind clears the
 * field and may be called only once.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.view.CustomViewPager;

public class SmallVideoDetailActivity_ViewBinding implements Unbinder {
    private SmallVideoDetailActivity target;

    @UiThread
    public SmallVideoDetailActivity_ViewBinding(SmallVideoDetailActivity target) {
        // With no root given, the lookup starts from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SmallVideoDetailActivity_ViewBinding(SmallVideoDetailActivity target, View source) {
        this.target = target;

        // Butter Knife throws if the view is missing or is not a CustomViewPager.
        target.vpFragmentContent = Utils.findRequiredViewAsType(source, R.id.vp_fragment_content, "field 'vpFragmentContent'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmallVideoDetailActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpFragmentContent = null;
    }
}
