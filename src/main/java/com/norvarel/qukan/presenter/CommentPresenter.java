/*
 * Sends comment, like and unlike requests for a content item, turns their responses into callbacks
 * on a CommentView, and builds the share panel and report page for that item. Each request method
 * posts the user's token, the page-view id and the content id through RequestManager under its own
 * request type. onResponse routes by that same type (16, 19 or 20) back to a result handler. The
 * view supplies the Context for every call, and the share and report paths cast it to
 * BaseActivity, so it must be one there.
 */
package com.norvarel.qukan.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.presenter.base.LifecycleBase;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;

public class CommentPresenter implements LifecycleBase, RequestManager.ResponseListener {

	public CommentPresenter(CommentView view) {
		this.view = view;
	}

	public interface CommentView extends BaseView {

		void onUnlikeSuccess();

		void onLikeSuccess();

		void onReportSuccess(int code, String message);

		void onReportFailed(int code, String message);

		void onStart();
	}


	/**
	 * Set once by the constructor and used for every Context lookup and callback; the presenter
	 * keeps no other state.
	 */
	CommentView view;

	@Override
	public void init() {
	}

	/**
	 * A user counts as logged in when a token is stored for the view's Context; an empty or null
	 * token means logged out.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(DeviceUtils.getToken(view.getContext()));
	}

	public void submitComment(String newsId, String pvId, String comment) {
		ParamsBuilder paramsBuilder = ParamsBuilder.create()
			.put("token", DeviceUtils.getToken(view.getContext()))
			.put("pv_id", pvId)
			.put("content_id", newsId)
			.put("comment", comment);
		// Request type 16 is the key onResponse uses to send this result to onCommentResult, so it
		// must match the case there.
		RequestManager.postDataSimple(view.getContext(), 16, paramsBuilder.build(), this);
	}

	public void likeContent(String contentId, String pvId) {
		ParamsBuilder paramsBuilder = ParamsBuilder.create()
			.put("token", DeviceUtils.getToken(view.getContext()))
			.put("pv_id", pvId)
			.put("content_id", contentId);
		RequestManager.postDataSimple(view.getContext(), 19, paramsBuilder.build(), this);
	}

	public void unlikeContent(String contentId, String pvId) {
		ParamsBuilder paramsBuilder = ParamsBuilder.create()
			.put("token", DeviceUtils.getToken(view.getContext()))
			.put("pv_id", pvId)
			.put("content_id", contentId);
		RequestManager.postDataSimple(view.getContext(), 20, paramsBuilder.build(), this);
	}

	public void showShareDialog(final NewsItemModel news, String pvId, ViewGroup shareContainer, final String reportId) {
		Bundle extra = new Bundle();
		extra.putString("field_content_id", news.getId());
		extra.putString("field_pv_id", pvId);

		ShareItem wxShareItem = new ShareItem();
		String path = AppUtils.getDetailPath(news);
		// Maps the detail path to a share type: "/detail_news" gives 1, "/detail_img" gives 2, and
		// any other path gives 4.
		wxShareItem.setType("/detail_news".equals(path) ? 1 : "/detail_img".equals(path) ? 2 : 4);
		wxShareItem.setPlatform(news.getTitle());

		String[] img = news.getCover();
		// Uses the first cover entry, or null when the cover array is null or empty.
		wxShareItem.setTitle(img != null && img.length > 0 ? img[0] : null);
		wxShareItem.setText(news.getIntroduction());

		String shareUrl = news.getShareUrl();

		// Falls back to the item's own URL when the share URL is null or "".
		wxShareItem.setImageUrl(TextUtils.isEmpty(shareUrl) ? news.getUrl() : shareUrl);
		wxShareItem.setExtras(extra);

		if (AppUtils.isSysShareWay()) {
			wxShareItem.setSelected(true);
		}

		// Starts with an empty item map plus the single item built above; the tool listener opens
		// the report page only for the Report tool, passing the caller's reportId rather than the
		// news id.
		ShareToolFragment.newInstance(new SparseArray<ShareItem>(), wxShareItem, news.getShareType() == 3, news.getId())
			.setToolsListener(new ShareToolFragment.ToolsListener() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onToolsClick(ShareToolFragment.ToolType type) {
					if (type == ShareToolFragment.ToolType.Report)
						openReport(news.getContentType(), reportId);
				}
			})
			.show(shareContainer.getId(), ((BaseActivity) view.getContext()).getSupportFragmentManager(), "1");
	}

	/**
	 * Logged-out users get a warning toast and no page. Otherwise the report URL gets content_id
	 * set to operId and video set to "1" for content type 3 or "0" for any other type, and opens
	 * in a WebActivity under "field_url".
	 */
	void openReport(int contentType, String operId) {
		Context context = view.getContext();
		if (!AppUtils.checkLogin(context))
			ToastUtils.showToast(view.getContext().getApplicationContext(), context.getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
		else {
			String isVideo = contentType == 3 ? "1" : "0";
			String reportUrl = UrlConfig.buildUrlWithParams(context,
				UrlConfig.getUrl(context, UrlConfig.UrlType.REPORT, false),
				new String[]{"content_id", "video"},
				new String[]{operId, isVideo});
			Bundle bundle = new Bundle();
			bundle.putString("field_url", reportUrl);
			((BaseActivity) context).startActivity(WebActivity.class, bundle);
		}
	}

	@Override
	public void onResponse(boolean isSucceed, int code, int requestType, String responseText, Object response) {
		// Request types other than the three cases are ignored, and like and unlike failures
		// produce no callback at all.
		switch (requestType) {
			case 16:
				onCommentResult(isSucceed, code, responseText);
				break;
			case 19:
				onLikeResult(isSucceed, code);
				break;
			case 20:
				onUnlikeResult(isSucceed, code);
				break;
		}
	}

	private void onUnlikeResult(boolean isSucceed, int code) {
		if (isSucceed && code == 0) {
			view.onUnlikeSuccess();
		}
	}

	private void onLikeResult(boolean isSucceed, int code) {
		if (isSucceed && code == 0) {
			view.onLikeSuccess();
		}
	}

	/**
	 * Comment results always reach the view: success needs both isSucceed and code 0, and every
	 * other outcome goes to onReportFailed with the server code and raw response text.
	 */
	private void onCommentResult(boolean isSucceed, int code, String responseText) {
		if (isSucceed && code == 0) {
			view.onReportSuccess(code, responseText);
		} else {
			view.onReportFailed(code, responseText);
		}
	}
}
