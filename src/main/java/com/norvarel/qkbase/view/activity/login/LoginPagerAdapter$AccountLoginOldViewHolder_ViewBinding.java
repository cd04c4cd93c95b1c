/*
 * Binds the views of an AccountLoginOldViewHolder to a page's inflated layout and later releases
 * them. The constructor looks up each required view by id in the source view, casts it to the type
 * of the holder field and assigns it. Six of these views are clickable; each gets a debouncing
 * listener that forwards to the holder's single onClick, and a reference to each is kept. unbind
 * may run only once: it clears the holder's fields, removes those six listeners and drops the kept
 * references.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class LoginPagerAdapter$AccountLoginOldViewHolder_ViewBinding implements Unbinder
{
	/**
	 * The holder being filled in. unbind sets it to null, which is how a second unbind call is
	 * detected.
	 */
	private LoginPagerAdapter.AccountLoginOldViewHolder target;

	/**
	 * The clickable views are kept here, apart from the holder fields, so unbind can still remove
	 * their listeners after it has nulled the holder's references.
	 */
	private View viewShowPwd;

	private View viewUserProtocol;

	private View viewConfirm;

	private View viewLoginSwitch;

	private View viewCustomService;

	private View viewFindPwd;

	/**
	 * Runs on the main thread. Each findRequired call throws if source lacks the id, and castView
	 * throws if the view has the wrong type, so a layout missing any of these ids fails here
	 * rather than later as a null field. The string arguments are used only in those error
	 * messages.
	 */
	@UiThread
	public LoginPagerAdapter$AccountLoginOldViewHolder_ViewBinding(final LoginPagerAdapter.AccountLoginOldViewHolder target, View source)
	{
		this.target = target;
		// The phone field is looked up under R.id.ll_captcha. The holder's @BindView uses the same
		// id, so the two must change together.
		target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.ll_captcha, "field 'edtLoginPhone'", ClearEditText.class);
		target.edtLoginPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtLoginPwd'", ClearEditText.class);
		View view;
		// One lookup serves both the field cast and the click listener, so viewShowPwd holds the
		// same View instance as tvShowPwd.
		view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
		target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
		this.viewShowPwd = view;
		// DebouncingOnClickListener drops a click that arrives while an earlier one is still being
		// handled, and sends the rest to doClick. Every listener in this class calls the holder's
		// onClick, which branches on the view id.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.cbUserProtocol = Utils.findRequiredViewAsType(source, R.id.cb_user_protocol, "field 'cbUserProtocol'", CheckBox.class);
		view = Utils.findRequiredView(source, R.id.tv_user_protocol, "field 'tvUserProtocol' and method 'onClick'");
		target.tvUserProtocol = Utils.castView(view, R.id.tv_user_protocol, "field 'tvUserProtocol'", TextView.class);
		this.viewUserProtocol = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.llContainerUserProtocol = Utils.findRequiredViewAsType(source, R.id.ll_container_user_protocol, "field 'llContainerUserProtocol'", LinearLayout.class);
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
		view = Utils.findRequiredView(source, R.id.btn_login_switch, "field 'btnLoginSwitch' and method 'onClick'");
		target.btnLoginSwitch = Utils.castView(view, R.id.btn_login_switch, "field 'btnLoginSwitch'", Button.class);
		this.viewLoginSwitch = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		// vCenter is kept as a plain View with no cast.
		target.vCenter = Utils.findRequiredView(source, R.id.v_center, "field 'vCenter'");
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
		view = Utils.findRequiredView(source, R.id.tv_find_pwd, "field 'tvFindPwd' and method 'onClick'");
		target.tvFindPwd = Utils.castView(view, R.id.tv_find_pwd, "field 'tvFindPwd'", TextView.class);
		this.viewFindPwd = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.rlRealContainer = Utils.findRequiredViewAsType(source, R.id.rl_real_container, "field 'rlRealContainer'", RelativeLayout.class);
	}

	/**
	 * Throws IllegalStateException on a second call because target is read and nulled first.
	 * Holder fields are cleared before the listeners are removed; that order works because
	 * listener removal goes through the view fields, not through the holder.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		LoginPagerAdapter.AccountLoginOldViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.edtLoginPhone = null;
		target.edtLoginPwd = null;
		target.tvShowPwd = null;
		target.cbUserProtocol = null;
		target.tvUserProtocol = null;
		target.llContainerUserProtocol = null;
		target.btnConfirm = null;
		target.btnLoginSwitch = null;
		target.vCenter = null;
		target.tvCustomService = null;
		target.tvFindPwd = null;
		target.rlRealContainer = null;
		this.viewShowPwd.setOnClickListener(null);
		this.viewShowPwd = null;
		this.viewUserProtocol.setOnClickListener(null);
		this.viewUserProtocol = null;
		this.viewConfirm.setOnClickListener(null);
		this.viewConfirm = null;
		this.viewLoginSwitch.setOnClickListener(null);
		this.viewLoginSwitch = null;
		this.viewCustomService.setOnClickListener(null);
		this.viewCustomService = null;
		this.viewFindPwd.setOnClickListener(null);
		this.viewFindPwd = null;
	}
}
