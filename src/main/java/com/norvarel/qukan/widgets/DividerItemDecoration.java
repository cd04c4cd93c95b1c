/*
 * Draws the theme's list divider after each item of a RecyclerView whose layout manager is a
 * LinearLayoutManager or a subclass such as GridLayoutManager. It reserves matching space below
 * items in vertical lists and to the right in horizontal ones. Orientation is read from the layout
 * manager on each draw and offset pass, so onDraw and getItemOffsets agree.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[]{
			android.R.attr.listDivider
	};

	public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
	public static final int VERTICAL = LinearLayoutManager.VERTICAL;

	private Drawable divider;

	/**
	 * Reads android:listDivider from the context's theme and recycles the TypedArray right away.
	 */
	public DividerItemDecoration(Context context) {
		final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
		divider = typedArray.getDrawable(0);
		typedArray.recycle();
	}

	/**
	 * Any layout manager that is not a LinearLayoutManager turns the cast failure into an
	 * IllegalStateException.
	 */
	private int getOrientation(RecyclerView parent) {
		try {
			LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
			return manager.getOrientation();
		} catch (ClassCastException e) {
			throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		if (getOrientation(parent) == VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	/**
	 * Each divider spans the padded width and starts just below the child's bottom margin, clipped
	 * to the padded area; with bottom 100, margin 4 and intrinsic height 2 it covers 104 to 106.
	 */
	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int t = Math.max(top, child.getBottom() + params.bottomMargin);
			final int b = Math.min(bottom, t + divider.getIntrinsicHeight());
			divider.setBounds(left, t, right, b);
			divider.draw(c);
		}
	}

	/**
	 * Same as drawVertical along x: a child whose right edge plus margin is 50, with an intrinsic
	 * width of 3, gets a divider from 50 to 53 at the full padded height.
	 */
	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int l = Math.max(left, child.getRight() + params.rightMargin);
			final int r = Math.min(right, l + divider.getIntrinsicWidth());
			divider.setBounds(l, top, r, bottom);
			divider.draw(c);
		}
	}

	/**
	 * Reserves the divider's intrinsic size below or to the right of each item, so the dividers
	 * drawn in onDraw do not overlap the next child.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if (getOrientation(parent) == VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

}
