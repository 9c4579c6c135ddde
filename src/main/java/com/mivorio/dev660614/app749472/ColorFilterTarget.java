/*
 * Glide image-view target that shows loaded drawables with an optional colour-matrix filter. It
 * keeps the last ready resource so it can be started and stopped with the target's lifecycle, and
 * the matrix can be changed after loading. Near-square still images in near-square views are
 * wrapped to fill the view as a square. Placeholders and error drawables passed to setDrawable get
 * the same filter.
 */
package com.mivorio.dev660614.app749472;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorFilterTarget extends GlideDrawableImageViewTarget
{
	/**
	 * Passed to setLoopCount each time a resource is shown or refiltered; nothing here changes it.
	 */
	private int loopCount = -1;
	private ColorMatrix colorMatrix;
	private GlideDrawable resource;
	
	public ColorFilterTarget(ImageView view, ColorMatrix colorMatrix)
	{
		super(view);
		
		this.colorMatrix = colorMatrix;
	}
	
	@Override
	public final void onStart()
	{
		if (resource != null)
		{
			resource.start();
		}
	}	
	
	public final void setColorMatrix(ColorMatrix colorMatrix)
	{
		this.colorMatrix = colorMatrix;
		
		if (resource != null)
		{
			if (colorMatrix != null)
			{
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
				// mutate comes before filtering so the filter stays on this drawable and is not
				// shared with other drawables from the same source.
				resource.mutate();
				resource.setColorFilter(filter);
				
				resource.setLoopCount(loopCount);
				
				applyDrawable(resource);
			}
			else
			{
				// Clearing does not set the view's drawable again, unlike the branch above.
				resource.clearColorFilter();
			}
		}
	}
	
	@Override
	public void onLoadCleared(Drawable errorDrawable)
	{
		super.onLoadCleared(errorDrawable);
	}
	
	public void showAnimatedResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) 
	{
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

		// Only resources that are not animated are checked for the square case.
		if (resource.isAnimated() == false)
		{
			// See if the view is square
			final float viewRatio = (float)viewWidth / viewHeight;
			final float bitmapRatio = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
			
			// Both ratios must be within 0.05 of 1. A 100x104 view gives 0.96 and a 200x200 bitmap
			// gives 1.0, so the drawable is squared to the view width. A zero height gives an
			// infinite or NaN ratio, which fails the test.
			if ((Math.abs(viewRatio - 1f) <= 0.05f) && (Math.abs(bitmapRatio - 1f) <= 0.05f))
			{
				// Use square version of drawable
				resource = new SquaringDrawable(resource, view.getWidth());
			}			
		}

		// Apply matrix
		if ((resource != null) && (colorMatrix != null))
		{
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(filter);
		}

		// Show drawable
		super.onResourceReady(resource, transition);

		// Stored only after display, so onStart, onStop and later setColorMatrix calls act on the
		// drawable actually shown.
		this.resource = resource;
			
		resource.setLoopCount(loopCount);
		resource.start();
    }
	
	@Override
	public void onLoadFailed(Exception e, Drawable drawable)
	{
		super.onLoadFailed(e, drawable);
	}	
	
	@Override
	public final void onStop()
	{
		if (resource != null)
		{
			resource.stop();
		}
	}	

	@Override
	public final void onLoadStarted(Drawable placeholder)
	{
		super.onLoadStarted(placeholder);
	}
	
	@Override
	protected final void setResource(GlideDrawable resource) 
	{
		applyDrawable(resource);
	}
	
	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) 
	{
		showAnimatedResource(resource, transition);
	}	
	
	private void applyDrawable(GlideDrawable drawable) 
	{
		view.setImageDrawable(drawable);
	}

	@Override
	public final void setDrawable(Drawable drawable)
	{
        // Apply matrix
        if ((colorMatrix != null) && (drawable != null))
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(filter);
        }

        view.setImageDrawable(drawable);
	}

}
