/*
 * Sizes an ImageView so its drawable keeps its proportions. The constructor reads styled
 * attributes: layout-mode bit flags that pick which dimension is derived, an optional ancestor id,
 * and width and height ratios. onMeasure takes the space inside the padding and may cap it to a
 * fraction of the ancestor with that id. It then turns the drawable's intrinsic aspect into
 * EXACTLY specs for ImageView's own measuring. Any case without usable sizes falls back to the
 * incoming specs.
 */
package com.mivorio.dev660614.app749472;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that maintains aspect ratio of underlying image.
 */
public class AspectRatioImageView extends ImageView {
    /**
     * When set alone, the height is derived from the available width and the drawable's aspect,
     * and the width spec passes through unchanged.
     */
    private final boolean adjustHeight;

    /**
     * When set alone, the width is derived from the available height and the drawable's aspect;
     * when set with adjustHeight, both are scaled to fit.
     */
    private final boolean adjustWidth;

    /**
     * A value of -1 disables the ancestor lookup in onMeasure.
     */
    private final int ratioParentId;

    /**
     * Fraction of the matched ancestor's width. When both ratios are 1.0, the ancestor lookup is
     * skipped even if an id is set.
     */
    private final double widthRatio;

    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The array must be recycled once all reads are done.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView,
                defStyle, 0);

        // Bit 1 of the layout mode adjusts the height, bit 2 the width
        adjustHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_adjustMode,
                0) & 0x1) == 0x1;
        // A mode value of 3 sets both flags, 2 sets only adjustWidth, and 0 sets neither.
        adjustWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_adjustMode, 0)
                & 0x2) == 0x2;
        ratioParentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_ratioParentId,
                -1);
        // The 1.0 defaults leave the ancestor size unscaled.
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Kept as doubles so the ratio arithmetic below does not truncate; the result can be
        // negative when the padding exceeds the spec size.
        double availableWidth = widthSize - horizontalPadding;
        double availableHeight = heightSize - verticalPadding;

        // Limit the available size to a fraction of the size of the ancestor with the ratio parent id
        if (ratioParentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parent = getParent();
            // Walks up until the parent chain reaches a parent that is not a View.
            while (parent instanceof View) {
                View parentView = (View)parent;
                if (parentView.getId() == ratioParentId) {
                    ViewGroup.LayoutParams params = parentView.getLayoutParams();
                    if (params != null) {
                        // A positive layout width is a fixed size and is used directly.
                        // MATCH_PARENT, WRAP_CONTENT and 0 fall back to the measured width, which
                        // may come from an earlier pass. Example: width 600, ratio 0.5, padding 20
                        // gives w = 280.
                        double w = (params.width > 0)
                                ? (params.width * widthRatio) - horizontalPadding
                                : (parentView.getMeasuredWidth() * widthRatio) - horizontalPadding;
                        double h = (params.height > 0)
                                ? (params.height * heightRatio) - verticalPadding
                                : (parentView.getMeasuredHeight() * heightRatio) - verticalPadding;

                        // The cap only shrinks the available size, never grows it, and
                        // non-positive results are ignored.
                        if (h > 0 && availableHeight > h) {
                            availableHeight = h;
                        }
                        if (w > 0 && availableWidth > w) {
                            availableWidth = w;
                        }
                    }
                    // The walk stops at the first ancestor with a matching id, even if it had no
                    // layout params.
                    break;
                }
                parent = parent.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (adjustHeight && adjustWidth) {
                double drawableWidth = d.getIntrinsicWidth();
                double drawableHeight = d.getIntrinsicHeight();
                if (drawableWidth > 0 && drawableHeight > 0) {
                    // The smaller scale makes the drawable fit both ways. Example: 400x300
                    // available, 200x100 drawable gives min(2, 3) = 2, so 400x200 plus padding.
                    double scale = Math.min(Math.abs(availableWidth / drawableWidth),
                            Math.abs(availableHeight / drawableHeight));
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int)(drawableWidth * scale + 0.5) + horizontalPadding,
                                    MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(scale * drawableHeight + 0.5) + verticalPadding,
                                    MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustHeight) {
                double drawableWidth = d.getIntrinsicWidth();
                if (drawableWidth > 0) {
                    // Height = availableWidth × intrinsicHeight / intrinsicWidth. Example: 300
                    // available, 600x400 drawable gives 200 plus vertical padding.
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(
                                    (int)(availableWidth * d.getIntrinsicHeight() / drawableWidth + 0.5)
                                            + verticalPadding,
                                    MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustWidth) {
                double drawableHeight = d.getIntrinsicHeight();
                if (drawableHeight > 0) {
                    // Width = intrinsicWidth × availableHeight / intrinsicHeight. Example: 200
                    // available, 600x400 drawable gives 300 plus horizontal padding.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(
                                    (int)(d.getIntrinsicWidth() * availableHeight / drawableHeight + 0.5)
                                            + horizontalPadding,
                                    MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
