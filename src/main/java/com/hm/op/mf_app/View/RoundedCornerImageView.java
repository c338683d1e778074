/*
 * ImageView that clips its image to a rectangle with 6dp rounded corners, for example 18px at
 * density 3. The clip path is rebuilt from the current size on every draw, and save/restore limits
 * the clip to the image drawing.
 */
package com.hm.op.mf_app.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片。
 */
public class RoundedCornerImageView extends ImageView {

    private final Path path = new Path();

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 6 * getResources().getDisplayMetrics().density;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
