package com.mivorio.dev660614.app749472;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterTarget extends com.bumptech.glide.f.b.c
{
	/**
	 * Passed to the resource's loop setter each time it is shown or refiltered.
	 */
	private int loopCount = -1;
	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.a.b resource;
	
	public ColorFilterTarget(ImageView view, ColorMatrix colorMatrix)
	{
		super(view);
		
		this.colorMatrix = colorMatrix;
	}
	
	@Override
	public final void a()
	{
		com.bumptech.glide.load.resource.a.b localResource = resource;
		if (localResource != null)
		{
			localResource.start();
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
				// mutate comes before the filter so the filter does not affect other drawables
				// sharing the same state.
				resource.mutate();
				resource.setColorFilter(filter);
				
				// The loop count is set again after refiltering, and the drawable is reassigned to
				// the view.
				resource.a(loopCount);
				
				applyDrawable(resource);
			}
		}
	}
	
	@Override
	public void a(Drawable errorDrawable)
	{
		super.a(errorDrawable);
	}
	
	public void showAnimatedResource(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> transition) 
	{
        int viewWidth = h.getWidth();
        int viewHeight = h.getHeight();

		// Only resources whose a() is false are checked for the square case.
		if (resource.a() == false)
		{
			// See if the view is square
			final float viewRatio = (float)viewWidth / viewHeight;
			// A zero view or image height makes these ratios infinite or NaN, which fails the
			// tolerance test.
			final float bitmapRatio = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
			
			// Both ratios must be within 0.05 of 1, for example 100x104 gives about 0.96, which
			// passes.
			if ((Math.abs(viewRatio - (float)1) <= 0.05f) && (Math.abs(bitmapRatio - (float)1) <= 0.05f))
			{
				// Use square version of drawable
				resource = new com.bumptech.glide.f.b.h(resource, h.getWidth());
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
		super.a(resource, transition);

		// Kept so that start, stop and later matrix changes act on the drawable currently shown.
		this.resource = resource;
			
		// The loop count is applied only after the drawable is handed to the view, then playback
		// starts.
		resource.a(loopCount);
		resource.start();
    }
	
	@Override
	public void a(Exception e, Drawable drawable)
	{
		super.a(e, drawable);
	}	
	
	@Override
	public final void b()
	{
		com.bumptech.glide.load.resource.a.b localResource = resource;
		if (localResource != null)
		{
			localResource.stop();
		}
	}	

	@Override
	public final void b(Drawable placeholder)
	{
		super.b(placeholder);
	}
	
	@Override
	protected final void a(Object resource) 
	{
		applyDrawable((com.bumptech.glide.load.resource.a.b) resource);
	}
	
	@Override
	public void a(Object resource, com.bumptech.glide.f.a.c transition) 
	{
		showAnimatedResource((com.bumptech.glide.load.resource.a.b) resource, transition);
	}	
	
	private void applyDrawable(com.bumptech.glide.load.resource.a.b drawable) 
	{
		((ImageView) h).setImageDrawable(drawable);
	}

	@Override
	public final void c(Drawable targetDCAPI8)
	{
        // Apply matrix
        if (colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // Placeholder-type drawables are mutated too, so the filter does not spread to shared
            // state.
            targetDCAPI8.mutate();
            targetDCAPI8.setColorFilter(filter);
        }

        ((ImageView) h).setImageDrawable(targetDCAPI8);
	}

}
