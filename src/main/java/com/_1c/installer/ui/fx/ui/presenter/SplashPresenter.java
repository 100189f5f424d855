package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.ui.view.ISplashView;

import javax.annotation.Nonnull;

/**
 * The splash has no focus to keep, and activate and deactivate just delegate to the onActivate and
 * onDeactivate hooks.
 */
public class SplashPresenter implements ISplashPresenter
{
	private final ISplashView view;
	private final String copyright;
	
	public SplashPresenter(ISplashView view, String copyright)
	{
		this.view = view;
		this.copyright = copyright;
	}
	
	@Nonnull
	@Override
	public ISplashView getView()
	{
		return view;
	}
	
	@Override
	public void activate()
	{
		onActivate();
	}
	
	@Override
	public void stashFocus()
	{
		// Здесь нет необходимости
	}
	
	@Override
	public void restoreFocus()
	{
		// Здесь нет необходимости
	}
	
	@Override
	public void deactivate()
	{
		onDeactivate();
	}
	
	@Override
	public void onActivate()
	{
		view.addSplashRootStyleClass(IMessagesList.Messages.splashRootStyle());
		
		view.setCopyright(copyright);
		
		view.show();
	}
	
	@Override
	public void onDeactivate()
	{
		view.hide();
	}
}
