/*
 * Shape that fills the clip bounds, inset one pixel on every side, with a gray rounded rectangle
 * of corner radius 5.
 */
package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

final class InnerFillShape extends Shape
{

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        paint.setAntiAlias(true);
        RectF rect = new RectF(canvas.getClipBounds());
        RectF innerRect = new RectF();
        innerRect.left = rect.left + 1;
        innerRect.top = rect.top + 1;
        innerRect.right = rect.right - 1;
        innerRect.bottom = rect.bottom - 1;
        // The fill is drawn with a new Paint, so the anti-alias flag set on the passed paint does
        // not apply to it.
        paint = new Paint();
        paint.setColor(Color.GRAY);
        canvas.drawRoundRect(innerRect, 5, 5, paint);
    }

}
