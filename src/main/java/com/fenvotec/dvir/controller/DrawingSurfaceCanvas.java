/*
 * Each touch sequence extends one Path: ACTION_DOWN starts a subpath, MOVE and UP add straight
 * segments to the finger's position, and every handled event calls invalidate so onDraw strokes
 * the whole Path again with the fixed Paint.
 */
package com.fenvotec.dvir.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: records the finger strokes in a Path and paints them in onDraw, so draw(Canvas)
 * reproduces them on any canvas (ActivitySignatureCapture copies them into a Bitmap).
 */
public class DrawingSurfaceCanvas extends View
{
    /**
     * Holds every stroke drawn so far; strokes only accumulate and this class never clears them.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint();

    public DrawingSurfaceCanvas(Context context)
    {
        super(context);
        init();
    }

    public DrawingSurfaceCanvas(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DrawingSurfaceCanvas(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // keep a surrounding ScrollView from taking the stroke
                if (getParent() != null)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // moveTo opens a new subpath so a new stroke is not joined to the end of the
                // previous one.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as CANCEL or a second finger, are not consumed and leave the
                // path unchanged.
                return false;
        }
        invalidate();
        // Returning true for DOWN is what makes the view receive the following MOVE and UP events.
        return true;
    }
}
