/*
 * A RecyclerView decoration whose onDrawOver draws nothing; every other hook keeps
 * ItemDecoration's default behaviour.
 */
package com.norvarel.qukan.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * 不绘制任何内容的ItemDecoration
 */

public class EmptyItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
