package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;

public abstract class PersonGroupStateView extends BasePersonGroupView {

    public PersonGroupStateView(Context context) {
        super(context);
    }

    /**
     * Lets a caller set line and dot visibility in one call.
     */
    public abstract void updateState(boolean showLine, boolean showDot);

}
