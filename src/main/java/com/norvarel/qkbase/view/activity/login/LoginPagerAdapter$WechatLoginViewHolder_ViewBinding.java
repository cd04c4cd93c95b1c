/*
 * Binds a WechatLoginViewHolder to its page. Five holder fields are filled by id and type,
 * including two NetworkImageViews. Three of the views receive debouncing listeners that forward to
 * the holder's onClick and are kept so that unbind, which may run only once, can remove those
 * listeners after clearing the fields.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;

public class LoginPagerAdapter$WechatLoginViewHolder_ViewBinding implements Unbinder
{
	/**
	 * unbind sets this to null. That makes a second unbind call throw.
	 */
	private LoginPagerAdapter.WechatLoginViewHolder target;

	private View viewWechatLogin;

	private View viewOtherWay1;

	private View viewOtherWay2;

	/**
	 * Main thread only. A lookup throws if source lacks the id or if the view cannot be cast to
	 * the requested type.
	 */
	@UiThread
	public LoginPagerAdapter$WechatLoginViewHolder_ViewBinding(final LoginPagerAdapter.WechatLoginViewHolder target, View source)
	{
		this.target = target;
		View view;
		// The WeChat button is a NetworkImageView. The holder fills its image later with setImage.
		view = Utils.findRequiredView(source, R.id.img_wechat_login, "field 'imgWechatLogin' and method 'onClick'");
		target.imgWechatLogin = Utils.castView(view, R.id.img_wechat_login, "field 'imgWechatLogin'", NetworkImageView.class);
		this.viewWechatLogin = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		// tvProtocol is bound without a listener. Its link is a span set in bindViews.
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
		// The app icon is bound as a field only and gets no click listener.
		target.icoNetworkImageView = Utils.findRequiredViewAsType(source, R.id.img_app_icon, "field 'icoNetworkImageView'", NetworkImageView.class);
	}

	/**
	 * The guard runs first, then five fields are cleared and three listeners are removed.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		LoginPagerAdapter.WechatLoginViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.imgWechatLogin = null;
		target.tvProtocol = null;
		target.tvOtherWay1 = null;
		target.tvOtherWay2 = null;
		target.icoNetworkImageView = null;
		this.viewWechatLogin.setOnClickListener(null);
		this.viewWechatLogin = null;
		this.viewOtherWay1.setOnClickListener(null);
		this.viewOtherWay1 = null;
		this.viewOtherWay2.setOnClickListener(null);
		this.viewOtherWay2 = null;
	}
}
