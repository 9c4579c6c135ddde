/*
 * A LinearLayout that forces one draw pass, via setWillNotDraw(false) in both constructors, in
 * order to read the canvas's maximum bitmap width and height into the static TextureLimits fields.
 * After that pass it switches drawing off again, so later frames skip onDraw.
 */
package com.mivorio.dev660614.app749472;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setWillNotDraw(false);
   }

   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.setWillNotDraw(false);
   }

   // Records the canvas texture limits on the first draw, then stops drawing.
   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Only a hardware-accelerated canvas on ICE_CREAM_SANDWICH or later is measured. A software
      // canvas leaves TextureLimits unchanged.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
         TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
         TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
      }

      this.setWillNotDraw(true);
   }
}
