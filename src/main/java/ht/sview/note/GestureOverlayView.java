package ht.sview.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Transparent layer laid over the model: draws the strokes of its GestureView and turns each
 * finger trace into a new stroke of the current pen colour. It takes every touch, so the model
 * does not turn while drawing.
 */
public class GestureOverlayView extends View {
    private GestureView gestureView;
    /** The stroke being drawn, added to the GestureView when the finger lifts. */
    private GestureStroke curStroke;
    private float lastX, lastY;
    private int color = 0xFF000000;
    private Paint paint = new Paint();

    public GestureOverlayView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setGestureView(GestureView gestureView) {
        this.gestureView = gestureView;
        invalidate();
    }

    /** Pen colour (ARGB) of the strokes drawn from now on. */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Makes the layer ready to be laid over the model again: takes it out of its old parent, drops
     * an unfinished stroke and redraws the GestureView's strokes.
     */
    public void init() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        curStroke = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gestureView != null) {
            for (GestureStroke stroke : gestureView.getStrokes()) {
                paint.setColor(stroke.color);
                canvas.drawPath(stroke.path, paint);
            }
        }
        if (curStroke != null) {
            paint.setColor(curStroke.color);
            canvas.drawPath(curStroke.path, paint);
        }
    }

    /**
     * Each point is kept as whole pixels; the path curves through them the way GestureView.load
     * rebuilds it, so a loaded stroke looks as it was drawn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curStroke = new GestureStroke();
                curStroke.color = color;
                curStroke.path.moveTo(x, y);
                curStroke.points.add(x);
                curStroke.points.add(y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (curStroke != null && (x != lastX || y != lastY)) {
                    curStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    curStroke.points.add(x);
                    curStroke.points.add(y);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap leaves a single point, which draws nothing, so it is not kept.
                if (curStroke != null && gestureView != null && curStroke.points.size() >= 4) {
                    gestureView.addStroke(curStroke);
                }
                curStroke = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                curStroke = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
