/*
 * Fetches a live pop-up config from the server, shows it on a LivePopView and hides it after a
 * timeout. loadConfig sends request 112, and handleConfigResponse posts the parsed config as a
 * LivePopEvent on the default EventBus. Every registered presenter receives that event on the main
 * thread, stores it in config and checks the local record before showing. A shown item is saved,
 * and a click or timeout saves it as clicked, which blocks later shows; onStop unregisters and
 * marks destroyed until onStart registers again.
 */
package com.norvarel.qukan.presenter;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.event.LivePopEvent;
import com.norvarel.qukan.lib.datasource.db.entity.PopItemRecord;
import com.norvarel.qukan.model.LivePopConfigModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.presenter.base.LifecycleCallback;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DbModelConverter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.concurrent.TimeUnit;

public class LivePopPresenter implements LifecycleCallback {

	private LivePopConfigModel config;
	private LivePopView view;
	private io.reactivex.disposables.Disposable hideTimer;
	private boolean destroyed;

	/**
	 * Set by other code to ask for a config load at the next onStart, which clears it after
	 * loading.
	 */
	public static boolean pendingShow;

	public static void start(LivePopView view) {
		new LivePopPresenter(view).init();
	}

	public interface LivePopView extends BaseView<LivePopPresenter> {

		void attachPresenter(LivePopPresenter popPresenter);

		void showPop(LivePopConfigModel config);

		void dismissPop(LivePopConfigModel config);

		boolean isPopShowing(LivePopConfigModel config);
	}

	private LivePopPresenter(LivePopView view) {
		this.view = view;
		this.view.attachPresenter(this);
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		destroyed = false;
	}

	public void handleClick() {
		if (config != null && view.isPopShowing(config)) {
			PopItemModel popItemModel = config.createDBModel();
			popItemModel.setClick(true);
			LocalDataHelper.savePopItem(popItemModel);
			view.dismissPop(config);
		}
	}

	public void onPageSelected(int position) {
		// Reloads only when there is no config or its pop is not showing, so a visible pop is
		// never replaced by paging.
		if (config == null || !view.isPopShowing(config)) loadConfig(view.getContext());
	}

	private void markClicked() {
		PopItemModel clicked = config.createDBModel();
		clicked.setClick(true);
		LocalDataHelper.savePopItem(clicked);
	}

	@Override
	public void onRelease() {
		// Dismisses without saving a click, so the same pop can still pass checkAndShow later.
		if (config != null) {
			view.dismissPop(config);
		}
	}

	@Override
	public void onStart() {
		// onStop unregisters, so onStart registers again; the check matters on the first start,
		// when the constructor has already registered and EventBus rejects registering the same
		// subscriber twice.
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
		destroyed = false;
		if (pendingShow) {
			loadConfig(view.getContext());
			pendingShow = false;
		}
	}

	@Override
	public void onStop() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		destroyed = true;
		// Disposing the timer stops a pending auto-hide, so a pop still showing at stop is not
		// dismissed or saved as clicked by it.
		if (hideTimer != null && !hideTimer.isDisposed()) hideTimer.dispose();
	}

	@Override
	public void init() {
		loadConfig(view.getContext());
	}

	private void checkAndShow(@NonNull final PopItemModel popItem) {
		LocalDataHelper.queryReadRecord(popItem.getId(), new LocalDataHelper.ResultCallback<PopItemRecord>() {
			@Override
			public void onSuccess(PopItemRecord record) {
				PopItemModel localPop = DbModelConverter.PopItemConverter.toPopItem(record);
				// Shows when no record exists or the stored record is not marked clicked.
				if (localPop == null || !localPop.isClick()) showPop(popItem);
			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
				// A failed record lookup still shows the pop.
				showPop(popItem);
			}
		});
	}

	private void showPop(@NonNull PopItemModel popItem) {
		if (!view.isPopShowing(config)) {
			view.showPop(config);
			LocalDataHelper.savePopItem(popItem);
			// After config.hideTime seconds, e.g. 5, the timer fires on the main thread; if the
			// view still has a Context, it dismisses the pop and saves it as clicked.
			hideTimer = Observable.just(Integer.valueOf(0))
				.delay(config.hideTime, TimeUnit.SECONDS)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.filter(i -> isContextAvailable(i))
				.subscribe(integer -> hidePop(integer), throwable -> throwable.printStackTrace());
		}
	}

	private boolean isContextAvailable(Integer integer) throws Exception {
		return view.getContext() != null;
	}

	private void hidePop(Integer integer) throws Exception {
		if (view.getContext() != null) {
			view.dismissPop(config);
			markClicked();
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onEventMainThread(LivePopEvent event) {
		// Events with no config or an empty roundId, and events arriving after onStop, are
		// ignored.
		if (event != null && event.popItemModel != null &&
			!TextUtils.isEmpty(event.popItemModel.roundId) && view != null && !destroyed) {
			config = event.popItemModel;
			checkAndShow(config.createDBModel());
		}
	}

	public static void loadConfig(Context context) {
		// Only an alive Activity context triggers a request; any other context returns quietly.
		boolean alive = context instanceof Activity && ActivityUtils.isActivityAlive((Activity) context);
		if (!alive) return;
		RequestManager.tryFetchData(context, 112,
			ParamsBuilder.create().put("token", DeviceUtils.getToken(context)).build(),
			(isSucceed, code, requestType, responseText, response) -> handleConfigResponse(isSucceed, code, requestType, responseText, response));
	}

	static void handleConfigResponse(boolean isSucceed, int code, int requestType, String responseText, Object response) {
		// A failed request or a nonzero code just logs the response text and posts nothing.
		if (!isSucceed || code != 0) {
			Logger.e("request is failed:" + responseText);
			return;
		}
		LivePopConfigModel livePopModel = (LivePopConfigModel) response;
		LivePopEvent livePopEvent = new LivePopEvent(livePopModel);
		org.greenrobot.eventbus.EventBus.getDefault().post(livePopEvent);
	}
}
