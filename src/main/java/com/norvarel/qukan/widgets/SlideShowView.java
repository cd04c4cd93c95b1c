/*
 * Shows a carousel: a ViewPager presents views built by a pluggable SlideAdapter, and a row of
 * dots tracks the selected page. Setting an adapter builds the item holders and dots, and the
 * inner PagerAdapter hands those prebuilt views to the pager. In infinite mode it reports
 * Integer.MAX_VALUE pages and maps positions back with a modulo. Auto-play posts a runnable on the
 * main-thread Handler under a shared token; the runnable advances currentIndex, sends a message
 * that moves the pager, and reposts itself. Touching the pager cancels auto-play and locks out
 * parent interception, and item clicks are turned back into indices from view ids.
 */
package com.norvarel.qukan.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.view.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout implements View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ItemHolder> slides;
	private List<View> dots;
	private SlideAdapter adapter;

	/**
	 * Index last selected by the pager or advanced by auto-play; in infinite mode it is a raw
	 * pager position, not a slide index.
	 */
	private int currentIndex = 0;

	/**
	 * Seconds between auto-play advances.
	 */
	private static final int DEFAULT_PERIOD = 5; // 默认时间间隔

	private ScheduledExecutorService scheduler;
	private int timePeriod = DEFAULT_PERIOD;
    private boolean infiniteScroll;
	private boolean touching;

	/**
	 * Messages carry no data; each one only moves the pager to currentIndex, which AutoPlayTask
	 * has already advanced, and the count check skips an empty pager.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (viewPager.getAdapter().getCount() > 0) viewPager.setCurrentItem(currentIndex);
			super.handleMessage(msg);
		}
	};


	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnPageItemClickListener itemClickListener;

	/**
	 * Slide i gets id ITEM_ID_BASE + i and dot i gets DOT_ID_BASE + i; onClick subtracts the base
	 * to recover the index, so id ITEM_ID_BASE + 2 gives 2.
	 */
	private final static int ITEM_ID_BASE = 1862664193;
	private final static int DOT_ID_BASE = 1862688769;

	private CustomRefreshLayout refreshLayout;
	/**
	 * Static, so one setting is shared by every SlideShowView; the constructor and
	 * onAttachedToWindow start playback when it is true.
	 */
	private static boolean autoPlay = false;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLists();
		initView(context);

		if(autoPlay){
            startAutoPlay();
        }
	}

	public void setInfiniteScroll(boolean infiniteScroll) {
		this.infiniteScroll = infiniteScroll;
	}

	/**
	 * Starting schedules the first advance a full period from now, replacing any pending one;
	 * stopping removes the pending task.
	 */
	public void setAutoPlay(boolean autoPlay) {
		Logger.e("slide", "slide setAutoPlay() called");
		this.autoPlay = autoPlay;
		if (!this.autoPlay){
			stopAutoPlay();
		}else{
			startAutoPlay();
		}

	}

	/**
	 * An equal or non-positive period is ignored; a new positive period restarts playback, and
	 * because the second call passes true, auto-play ends up on even if it was off.
	 */
	public void setTimePeriod(int period) {
		if (this.timePeriod == period) return;

		if (period > 0) {
			// When new interval comes, stop the old one, and restart with new interval
			this.timePeriod = period;
			setAutoPlay(false);
            setAutoPlay(true);
		}
	}

	private void startAutoPlay() {
		scheduleAutoPlayAt(SystemClock.uptimeMillis()+ TimeUnit.SECONDS.toMillis(timePeriod));
	}

	/**
	 * Tags every auto-play post so removeCallbacksAndMessages(handlerToken) cancels the pending
	 * auto-play runnable.
	 */
	private Object handlerToken = new Object();
	private Runnable autoPlayTask = new AutoPlayTask();

	/**
	 * Removing first keeps at most one auto-play task queued; the time is on the uptimeMillis
	 * clock that postAtTime expects.
	 */
	private void scheduleAutoPlayAt(long future) {
		if (handler == null) return;

		handler.removeCallbacksAndMessages(handlerToken);
		handler.postAtTime(autoPlayTask, handlerToken, future);
	}

	public void setOnPageItemClickListener(OnPageItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private class AutoPlayTask implements Runnable {

		@Override
		public void run() {
			synchronized (SlideShowView.this) {
				Logger.e("slide", "slide run() called");
				if (handler == null || adapter == null || adapter.getCount() <= 1) return; // no handler or fewer than two slides

				// Finite mode wraps, so with 3 slides index 2 becomes 0; infinite mode counts up
				// through the virtual page range, and the pager adapter maps the position back
				// with a modulo.
				if (!infiniteScroll) {
					currentIndex = (currentIndex + 1) % adapter.getCount();
				}else{
					currentIndex = (currentIndex+1)%Integer.MAX_VALUE;
				}
				// The empty message makes handleMessage move the pager; the task then reposts
				// itself one period later under the same token so stopAutoPlay can cancel it.
				handler.obtainMessage().sendToTarget();
				handler.postAtTime(this, handlerToken,
						SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
			}
		}

	}

	private void stopAutoPlay() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(handlerToken);
		}
	}

	/**
	 * In infinite mode this is the raw pager position, which may exceed the slide count.
	 */
	public int getCurrentItem() {
		return currentIndex;
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * Holds a slide's root view and optional image; releaseDrawables detaches the drawable of that
	 * image when a subclass has set it.
	 */
	public static abstract class ItemHolder{
		protected View view;
		protected NetworkImageView image;

		public ItemHolder(View v) {
			view = v;
		}
	}

	/**
	 * Supplies data items of type V and builds one holder of type H per index.
	 */
	public static abstract class SlideAdapter<V, H extends ItemHolder> {
		protected List<V> items;
		protected Context context;

		public SlideAdapter(Context context, List<V> items) {
			this.items = items;
			this.context = context;
		}

		public List<V> getItems() {
			return items;
		}

		public int getCount() {
			return (items == null ? 0 : items.size());
		}

		public abstract void setItems(List<V> items);

		public abstract H createItem(int index, ViewGroup container);

		/**
		 * Decides whether the given adapter may replace this one; once an adapter is set,
		 * setSlideAdapter ignores any adapter it rejects.
		 */
		public abstract boolean accepts(SlideAdapter adapter);
	}

	private void initLists() {
		slides = new ArrayList<>();
		dots = new ArrayList<>();
	}

	/**
	 * Infinite scroll is forced off when an accepted adapter has fewer than two items. On
	 * acceptance, holders and dots are rebuilt: one holder and one dot per item, then in infinite
	 * mode a second holder set for the same indices, reusing the same ids so clicks still map to
	 * 0..n-1.
	 */
	public void setSlideAdapter(SlideAdapter adapter) {
		Logger.e("slide", "slide setSlideAdapter() called");
		if (adapter != null && adapter.getCount() < 2 && canSetAdapter(adapter)) {
			infiniteScroll = false;
		}

		if (canSetAdapter(adapter)) {
			this.adapter = adapter;
			slides.clear();
			dots.clear();
			dotLayout.removeAllViews();
			viewPager.removeAllViews();
			for (int i = 0; i < this.adapter.getCount(); i++) {
				ItemHolder item = this.adapter.createItem(i, viewPager);
				item.view.setId(ITEM_ID_BASE + i);
				item.view.setOnTouchListener(itemTouchListener);
				item.view.setOnClickListener(this);
				slides.add(item);

				View dot = createDot(DOT_ID_BASE + i);
				dots.add(dot);
				dotLayout.addView(dot);
			}

			if (infiniteScroll) {
				for (int i = 0; i < this.adapter.getCount(); i++) {
					ItemHolder item = this.adapter.createItem(i, viewPager);
					item.view.setId(ITEM_ID_BASE + i);
					item.view.setOnTouchListener(itemTouchListener);
					item.view.setOnClickListener(this);
					slides.add(item);
				}
			}

			// The first dot starts selected to match page 0, and a lone dot is hidden.
			if (!dots.isEmpty()) {
				dots.get(0).setSelected(true);
			}
			if (dots.size() == 1) {
				dots.get(0).setVisibility(INVISIBLE);
			}
			viewPager.setAdapter(new SlidePagerAdapter());
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * True when no adapter is set yet; otherwise the current adapter decides.
	 */
	private boolean canSetAdapter(SlideAdapter adapter) {
		return this.adapter == null || this.adapter.accepts(adapter);
	}

	public void setDotLinVisible(boolean visible) {
		dotLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/**
	 * Serves the prebuilt holder views instead of inflating pages; the page count is the adapter
	 * count, or Integer.MAX_VALUE in infinite mode for any non-empty adapter.
	 */
	private class SlidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object!=null && container!=null) {
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Logger.e("slide", "instantiateItem: position " + position);
			View view;
			if (!infiniteScroll) {
				view = slides.get(position).view;
				((ViewPager) container).addView(view);
			}else {
				// In infinite mode slides holds two copies of each item, so with 3 items there are
				// 6 entries and position 7 uses entry 1; a view still attached elsewhere is
				// detached first because a view can have only one parent.
				position = position%slides.size();
				view = slides.get(position).view;
				if (view.getParent() != null) {
					((ViewGroup)view.getParent()).removeView(view);
				}
				((ViewPager)container).addView(view);
			}
			return view;
		}

		/**
		 * No state is saved or restored; pages come from the slide list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {
			if (!infiniteScroll) {
				return (adapter == null ? 0 : adapter.getCount());
			}else{
				return (adapter == null || adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Forwards every event to the external listener, keeps currentIndex and the dots in step, and
	 * in finite mode wraps between the ends.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		boolean dragging = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener!=null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}

			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if(!infiniteScroll) {
						// The flag turns true when the pager starts settling and false when a drag
						// begins, so in finite mode the jump to the opposite end happens only when
						// the pager reached idle straight from a drag.
						if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !dragging) {
							viewPager.setCurrentItem(0);
						}
						else if (viewPager.getCurrentItem() == 0 && !dragging) {
							viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
						}
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					dragging = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					dragging = true;
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (pageChangeListener!=null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			int itemIndex;
			if (!infiniteScroll) {
				itemIndex = position;
			}else{
				// Reduces the virtual position to an item index for listeners and dots, so
				// position 7 with 3 items gives 1; currentIndex keeps the raw position so
				// auto-play continues from it.
				itemIndex = position%adapter.getCount();
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(itemIndex);
			}
			currentIndex = position;
			for (int i = 0; i < dots.size(); i++) {
				if (i == itemIndex) {
					dots.get(itemIndex).setSelected(true);
				} else {
					dots.get(i).setSelected(false);
				}
			}
		}
	}

	/**
	 * Square dot 5dp across with a left margin of the same size; its selected state drives the
	 * background selector.
	 */
	private View createDot(int id) {
		int size = AndroidUtils.dpToPx(getContext(), 5.0F);
		View dot = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.leftMargin = size;
		dot.setLayoutParams(params);
		dot.setBackgroundResource(R.drawable.selector_slide_dot);
		dot.setId(id);
		return dot;
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_slide_view, this, true);
		dotLayout = (LinearLayout)findViewById(R.id.vslideview_lin_dots);
		viewPager = (ViewPager)findViewById(R.id.vslideview_viewpager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new SlidePagerAdapter());
		viewPager.addOnPageChangeListener(new PageChangeListener());

		// Any touch disables parent interception and the refresh layout and stops auto-play;
		// release or cancel undoes the lock and, if auto-play is on, resumes after half the
		// period. Returning false leaves the event to the pager.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setTouchLock(true);
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						setTouchLock(false);
						touching = false;
						if (autoPlay) {
							scheduleAutoPlayAt(SystemClock.uptimeMillis()+TimeUnit.SECONDS.toMillis(timePeriod)/2);
						}
						break;
					default:
						touching = true;
						stopAutoPlay();
				}
				return false;
			}
		});

		// Posted so it runs once the view has a parent chain; it stops at the nearest ancestor
		// whose class is exactly CustomRefreshLayout, not a subclass.
		post(new Runnable() {

			@Override
			public void run() {
				ViewParent root = getParent();
				while (root != null) {
					if (root.getClass().equals(CustomRefreshLayout.class)) {
						refreshLayout = (CustomRefreshLayout)root; // 记录下上级的CustomRefreshLayout, 用以禁止touch事件
						break;
					}
					root = root.getParent();
				}
			}
		});
	}

	/**
	 * When a refresh layout was found, it stays disabled for the same span as parent interception.
	 */
	private void setTouchLock(boolean lock) {
		requestDisallowInterceptTouchEvent(lock);
		if (refreshLayout != null) refreshLayout.setEnabled(!lock);
	}

	@Override
	public void onClick(View v) {
		// Both holder copies in infinite mode share ids, so either copy yields the same index.
		int index = v.getId() - ITEM_ID_BASE;
		if (itemClickListener!=null) {
			itemClickListener.onItemClick(v, index);
		}
	}

	public interface OnPageItemClickListener {
		void onItemClick(View v, int index);
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);


	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoPlay) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.e("slide", "slide onDetachedFromWindow() visible");
		// Clears the drawable callbacks of slide images, then cancels auto-play; reattaching
		// restarts it only if autoPlay is still true.
		releaseDrawables();
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	private void releaseDrawables() {
		for (int i = 0; i < slides.size(); i++) {
			ImageView image = slides.get(i).image;
			if (image != null) {
				Drawable drawable = image.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		}
	}

	private Point downPoint;
	private Point upPoint;

	/**
	 * Records the raw screen coordinates of the last press and release on any slide, and returns
	 * false so click handling still runs.
	 */
	private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downPoint = new Point((int)event.getRawX(), (int)event.getRawY());
					break;
				case MotionEvent.ACTION_UP:
					upPoint = new Point((int)event.getRawX(), (int)event.getRawY());
					break;
			}
			return false;
		}
	};

	/**
	 * Missing points become (0,0), so callers get two non-null points even before any touch.
	 */
	public Point[] getDownAndUp() {
		if (downPoint==null) downPoint = new Point();
		if (upPoint==null) upPoint = new Point();
		return new Point[]{downPoint, upPoint};
	}

}
