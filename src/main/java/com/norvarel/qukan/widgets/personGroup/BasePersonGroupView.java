package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.widget.FrameLayout;

import com.norvarel.qukan.model.json.MemberInfoMenuModel;

/**
 * One entry of the personal page menu. The subclass inflates its layout when constructed and
 * shows a menu model.
 */
public abstract class BasePersonGroupView extends FrameLayout {

    public BasePersonGroupView(Context context) {
        super(context);
        inflateView(context);
    }

    protected abstract void inflateView(Context context);

    public abstract void setMemberMenuItem(MemberInfoMenuModel model);
}
