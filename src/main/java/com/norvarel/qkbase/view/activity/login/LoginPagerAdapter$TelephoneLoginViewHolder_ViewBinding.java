/*
 * Binds a TelephoneLoginViewHolder to its page. The constructor fills five holder fields by id,
 * and on three of those views it sets debouncing listeners that call the holder's onClick; those
 * three views are kept for teardown. unbind may run only once: it clears the fields and removes
 * the three listeners.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class LoginPagerAdapter$TelephoneLoginViewHolder_ViewBinding implements Unbinder
{
	/**
	 * Nulled by unbind, so a repeated unbind call throws instead of clearing twice.
	 */
	private LoginPagerAdapter.TelephoneLoginViewHolder target;

	private View viewGetCaptcha;

	private View viewOtherWay1;

	private View viewOtherWay2;

	/**
	 * Main thread only. A missing id or a view of the wrong type throws here, with the string
	 * argument as the message.
	 */
	@UiThread
	public LoginPagerAdapter$TelephoneLoginViewHolder_ViewBinding(final LoginPagerAdapter.TelephoneLoginViewHolder target, View source)
	{
		this.target = target;
		// The phone field uses R.id.ll_captcha, the same id as in the holder's @BindView.
		target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.ll_captcha, "field 'edtLoginPhone'", ClearEditText.class);
		View view;
		// The captcha view is cast to Button to match the holder field. The same View is stored
		// for listener removal.
		view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'onClick'");
		target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", Button.class);
		this.viewGetCaptcha = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		// tvProtocol has no listener. Its clickable span is set up later in bindViews.
		target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_other_way_1, "field 'tvOtherWay1' and method 'onClick'");
		target.tvOtherWay1 = Utils.castView(view, R.id.tv_other_way_1, "field 'tvOtherWay1'", TextView.class);
		this.viewOtherWay1 = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_other_way_2, "field 'tvOtherWay2' and method 'onClick'");
		target.tvOtherWay2 = Utils.castView(view, R.id.tv_other_way_2, "field 'tvOtherWay2'", TextView.class);
		this.viewOtherWay2 = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
	}

	/**
	 * target is read and nulled first so the guard trips on a second call. Listeners are then
	 * removed through the stored views.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		LoginPagerAdapter.TelephoneLoginViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.edtLoginPhone = null;
		target.tvGetCaptcha = null;
		target.tvProtocol = null;
		target.tvOtherWay1 = null;
		target.tvOtherWay2 = null;
		this.viewGetCaptcha.setOnClickListener(null);
		this.viewGetCaptcha = null;
		this.viewOtherWay1.setOnClickListener(null);
		this.viewOtherWay1 = null;
		this.viewOtherWay2.setOnClickListener(null);
		this.viewOtherWay2 = null;
	}
}
