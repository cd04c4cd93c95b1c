package com.norvarel.qukan.widgets;

import android.view.View;

/**
 * Click listener whose clicks arrive at onViewClick.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
