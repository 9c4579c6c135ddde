/*
 * Runnable that starts an animation on a view when run, holding the view weakly so a pending post
 * does not keep it alive. It skips a collected or GONE view and a null animation.
 */
package com.mivorio.dev660614.app749472;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class ViewAnimationRunner implements Runnable
{
	private final WeakReference<View> viewRef;
	private final Animation animation;

	public ViewAnimationRunner(View view, Animation animation)
	{
		this.viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	@Override
	public final void run()
	{
		final View view = viewRef.get();
				
		if ((view != null) && (animation != null))
		{
			if (view.getVisibility() != View.GONE)
			{
				view.startAnimation(animation);
			}
		}
		
	}
	
}
