package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;

public abstract class PersonGroupStateView extends BasePersonGroupView {

    public PersonGroupStateView(Context context) {
        super(context);
    }

    /**
     * Lets a caller set the share dot and the new-pupil state in one call.
     */
    public abstract void updateDot(boolean shareDot, boolean newStudent);

}
