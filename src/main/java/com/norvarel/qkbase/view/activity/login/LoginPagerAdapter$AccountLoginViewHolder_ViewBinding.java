/*
 * Binds an AccountLoginViewHolder to its inflated page. The constructor finds each required view
 * by id in source, casts it to the type of the holder field and assigns it. Five clickable views
 * also get a debouncing listener that calls the holder's onClick, and each of these views is
 * stored in a field. unbind may run only once: it clears the holder fields and then removes those
 * five listeners.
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

public class LoginPagerAdapter$AccountLoginViewHolder_ViewBinding implements Unbinder
{
	/**
	 * unbind sets this to null. A second unbind then sees null and throws.
	 */
	private LoginPagerAdapter.AccountLoginViewHolder target;

	/**
	 * These references are kept only for unbind, which uses them to remove the click listeners.
	 */
	private View viewShowPwd;

	private View viewConfirm;

	private View viewFindPwd;

	private View viewOtherWay1;

	private View viewOtherWay2;

	/**
	 * Main thread only. A missing id or a view of the wrong type makes the lookup throw, and the
	 * string argument supplies the error message.
	 */
	@UiThread
	public LoginPagerAdapter$AccountLoginViewHolder_ViewBinding(final LoginPagerAdapter.AccountLoginViewHolder target, View source)
	{
		this.target = target;
		// The phone field's id is R.id.ll_captcha, which matches the holder's @BindView.
		target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.ll_captcha, "field 'edtLoginPhone'", ClearEditText.class);
		target.edtLoginPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtLoginPwd'", ClearEditText.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
		target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
		this.viewShowPwd = view;
		// The debouncing listener drops a click that arrives while another is still being handled.
		// It forwards the rest to the holder's onClick, which branches on the view id.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
		target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
		this.viewConfirm = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		// tvProtocol gets no listener here. Its tap target is a ClickableSpan set in the holder's
		// bindViews.
		target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
		// The forgot-password id on this page is R.id.find_pwd. The old layout's holder uses
		// R.id.tv_find_pwd instead.
		view = Utils.findRequiredView(source, R.id.find_pwd, "field 'findPwd' and method 'onClick'");
		target.findPwd = Utils.castView(view, R.id.find_pwd, "field 'findPwd'", TextView.class);
		this.viewFindPwd = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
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
	 * target is read and nulled first, so the clearing can happen only once. The listeners are
	 * removed through the view fields, and unbind clears those fields as well.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		LoginPagerAdapter.AccountLoginViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.edtLoginPhone = null;
		target.edtLoginPwd = null;
		target.tvShowPwd = null;
		target.btnConfirm = null;
		target.tvProtocol = null;
		target.findPwd = null;
		target.tvOtherWay1 = null;
		target.tvOtherWay2 = null;
		this.viewShowPwd.setOnClickListener(null);
		this.viewShowPwd = null;
		this.viewConfirm.setOnClickListener(null);
		this.viewConfirm = null;
		this.viewFindPwd.setOnClickListener(null);
		this.viewFindPwd = null;
		this.viewOtherWay1.setOnClickListener(null);
		this.viewOtherWay1 = null;
		this.viewOtherWay2.setOnClickListener(null);
		this.viewOtherWay2 = null;
	}
}
