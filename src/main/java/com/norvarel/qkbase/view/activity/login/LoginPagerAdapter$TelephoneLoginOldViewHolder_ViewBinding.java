/*
 * Binds a TelephoneLoginOldViewHolder to its page. Four holder fields are filled from the layout,
 * and four views get debouncing click listeners that forward to the holder's onClick. Two of those
 * clickable views, the user-protocol text and the switch button, are not holder fields; they are
 * found only so a listener can be attached. unbind may run once; it clears the four fields and
 * removes all four listeners.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class LoginPagerAdapter$TelephoneLoginOldViewHolder_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind. A later unbind call sees null and throws.
	 */
	private LoginPagerAdapter.TelephoneLoginOldViewHolder target;

	/**
	 * Each view that has a listener is kept here so unbind can remove that listener.
	 */
	private View viewGetCaptcha;

	private View viewCustomService;

	private View viewUserProtocol;

	private View viewLoginSwitch;

	/**
	 * Main thread only. Every lookup throws if source lacks the id, so a layout without any of
	 * these six ids fails during construction.
	 */
	@UiThread
	public LoginPagerAdapter$TelephoneLoginOldViewHolder_ViewBinding(final LoginPagerAdapter.TelephoneLoginOldViewHolder target, View source)
	{
		this.target = target;
		target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.ll_captcha, "field 'edtLoginPhone'", ClearEditText.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'onClick'");
		// The captcha control is cast to Button to match the type of the holder field.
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
		target.cbUserProtocol = Utils.findRequiredViewAsType(source, R.id.cb_user_protocol, "field 'cbUserProtocol'", CheckBox.class);
		view = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'tvCustomService' and method 'onClick'");
		target.tvCustomService = Utils.castView(view, R.id.tv_custom_service, "field 'tvCustomService'", TextView.class);
		this.viewCustomService = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		// Only a listener is attached here. The lookup still requires the id to exist in the
		// layout.
		view = Utils.findRequiredView(source, R.id.tv_user_protocol, "method 'onClick'");
		this.viewUserProtocol = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_login_switch, "method 'onClick'");
		this.viewLoginSwitch = view;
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
	 * The guard makes a second call throw. Only the four assigned fields are cleared, followed by
	 * the four listeners recorded in the constructor.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		LoginPagerAdapter.TelephoneLoginOldViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.edtLoginPhone = null;
		target.tvGetCaptcha = null;
		target.cbUserProtocol = null;
		target.tvCustomService = null;
		this.viewGetCaptcha.setOnClickListener(null);
		this.viewGetCaptcha = null;
		this.viewCustomService.setOnClickListener(null);
		this.viewCustomService = null;
		this.viewUserProtocol.setOnClickListener(null);
		this.viewUserProtocol = null;
		this.viewLoginSwitch.setOnClickListener(null);
		this.viewLoginSwitch = null;
	}
}
