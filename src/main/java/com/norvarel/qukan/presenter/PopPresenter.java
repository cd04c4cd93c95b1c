/*
 * Shows a pop-up read from preferences on a PopView, within its time window and up to its show
 * limit. init parses the JSON under "key_main_pop" and passes it to scheduleShow when no local
 * record exists or the lookup fails. scheduleShow checks the stored record again, then the start
 * and end times and view.canShow, before showing the pop and saving a raised show count. A
 * positive interval starts a thread that posts a PopEvent after that many seconds, and
 * onEventMainThread feeds it back into scheduleShow, so the pop can repeat until it is clicked,
 * leaves its window or reaches its limit.
 */
package com.norvarel.qukan.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.PopEvent;
import com.norvarel.qukan.lib.datasource.db.entity.PopItemRecord;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.presenter.base.LifecycleCallback;
import com.norvarel.qukan.utils.DbModelConverter;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.PrefsHelper;

import java.util.Date;

public class PopPresenter implements LifecycleCallback {

	public interface PopView {
		boolean canShow(PopItemModel popItem);

		void attachPresenter(PopPresenter popPresenter);

		void showPop(PopItemModel popItem);

		void hidePop(PopItemModel popItem);
	}

	/**
	 * Holds the pop last loaded or shown; handleClick, onPositionChanged and onRelease act on it.
	 */
	private PopItemModel currentPop;

	private PopView view;

	private boolean destroyed;

	public static void start(PopView view) {
		new PopPresenter(view).init();
	}

	private PopPresenter(PopView view) {
		this.view = view;
		this.view.attachPresenter(this);
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		destroyed = false;
	}

	public void handleClick() {
		// Requires currentPop to be non-null. Called before init has found a pop, it throws
		// NullPointerException.
		currentPop.setClick(true);
		LocalDataHelper.savePopItem(currentPop);
		view.hidePop(currentPop);
	}

	public void onPositionChanged(int position) {
		// Reaching the pop's own position counts as a click, which marks it clicked and hides it.
		if (currentPop != null && position == currentPop.getPos()) handleClick();
	}

	public void onAttach() {
	}

	@Override
	public void onRelease() {
		if (currentPop != null) {
			view.hidePop(currentPop);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		destroyed = true;
	}

	@Override
	public void init() {
		QKApp instanse = QKApp.getInstance();
		if (instanse == null) return;
		String popJson = (String) PrefsHelper.getValue(instanse, "key_main_pop", "");
		if (!TextUtils.isEmpty(popJson)) {
			PopItemModel popItemModel = JsonUtils.fromJson(popJson, PopItemModel.class);
			if (popItemModel != null) {
				currentPop = popItemModel;
				LocalDataHelper.queryReadRecord(currentPop.getId(), new LocalDataHelper.ResultCallback<PopItemRecord>() {
					@Override
					public void onSuccess(PopItemRecord record) {
						PopItemModel storedPop = DbModelConverter.PopItemConverter.toPopItem(record);
						if (storedPop == null) {
							scheduleShow(currentPop);
						}
					}

					@Override
					public void onError(Throwable throwable) {
						scheduleShow(currentPop);
					}
				});
			}
		}
	}

	private void scheduleShow(@NonNull final PopItemModel popItem) {
		LocalDataHelper.queryReadRecord(popItem.getId(), new LocalDataHelper.ResultCallback<PopItemRecord>() {
			@Override
			public void onSuccess(PopItemRecord record) {
				PopItemModel popItemModel = DbModelConverter.PopItemConverter.toPopItem(record);
				// Proceeds when no record exists, or when the record is not clicked and its show
				// count is below getNumber; e.g. a count of 2 with number 3 still passes.
				if (popItemModel == null || !popItemModel.isClick() && popItemModel.getShowCount() < popItemModel.getNumber()) {

					// Start and end times are stored in seconds and turned into milliseconds; a
					// pop outside that window returns without showing or scheduling.
					long startMills = popItem.getStartTime() * 1000L;
					Date start = new Date(startMills);
					Date end = new Date(popItem.getEndTime() * 1000L);
					Date current = new Date();

					if (start.after(current)) return;
					if (end.before(current)) return;

					if (popItem.getInterval() > 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(popItem.getInterval() * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// The post is skipped once onStop has set destroyed.
								if (!destroyed) org.greenrobot.eventbus.EventBus.getDefault().post(new PopEvent(popItem));
							}
						}).start();
					}

					if (view.canShow(popItem)) {
						// The new count is the stored count plus one, or 1 when no record exists.
						int showCount = popItemModel == null ? 0 : popItemModel.getShowCount();
						popItem.setShowCount(++showCount);
						currentPop = popItem;
						view.showPop(popItem);
						LocalDataHelper.savePopItem(popItem);
					}
				}
			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onEventMainThread(PopEvent event) {
		if (event != null && event.getPopItemModel() != null &&
			!TextUtils.isEmpty(event.getPopItemModel().getId()) && view != null && !destroyed) {
			scheduleShow(event.getPopItemModel());
		}
	}
}
