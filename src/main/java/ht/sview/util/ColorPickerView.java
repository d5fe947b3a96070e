/*
 * Implements an HSV colour picker: a disc whose angle sets hue and whose distance from the centre
 * sets saturation, and a vertical bar for value. onSizeChanged lays out the disc and bar and
 * builds their shaders. Touches are routed by hitTest to one of them for the whole gesture, and
 * pick updates the shared hsv array, which then drives both drawing and the listener's RGB
 * callback.
 */
package ht.sview.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择控件：左边的色盘选色相和饱和度，右边的竖条选亮度
 */
public class ColorPickerView extends View {

	/**
	 * Told of every colour the user picks, each channel 0..255. Note the order: red, blue, green.
	 */
	public interface onColorChangedListener {
		void colorChanged(int r, int b, int g);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DISC = 1;
	private static final int TOUCH_BAR = 2;

	private onColorChangedListener listener;
	/** Hue 0..360, saturation 0..1, value 0..1; starts at white. */
	private final float[] hsv = new float[] { 0f, 0f, 1f };

	private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float density;
	private float cx, cy, radius;
	private final RectF barRect = new RectF();
	private int touchTarget = TOUCH_NONE;

	public ColorPickerView(Context context) {
		super(context);
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		darkPaint.setColor(Color.BLACK);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(2 * density);
	}

	public void setColorChangedListener(onColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize honours the parent's EXACTLY or AT_MOST spec and otherwise gives 280 by 200
		// dp.
		int width = resolveSize((int) (280 * density), widthMeasureSpec);
		int height = resolveSize((int) (200 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float pad = 8 * density;
		float barWidth = 24 * density;
		float gap = 16 * density;
		// With density 1, no padding, w=300 and h=200, the height allows 184 and the width allows
		// 300-16-24-16=244, so the diameter is 184. It is clamped to 0 so a tiny view gets radius
		// 0, and onDraw and pick then skip the disc.
		float diameter = Math.max(0, Math.min(h - getPaddingTop() - getPaddingBottom() - 2 * pad,
				w - getPaddingLeft() - getPaddingRight() - 2 * pad - barWidth - gap));
		radius = diameter / 2;
		// Centres the disc, gap and bar as one group; in the example left=(300-184-16-24)/2=38 and
		// cx=130.
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter - gap - barWidth) / 2;
		cx = left + radius;
		cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		barRect.set(left + diameter + gap, cy - radius, left + diameter + gap + barWidth, cy + radius);
		if (radius > 0) {
			// Seven stops: i=6 gives 360%360=0, red again, so the sweep closes without a seam.
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++) {
				hues[i] = Color.HSVToColor(new float[] { i * 60f % 360f, 1f, 1f });
			}
			discPaint.setShader(new SweepGradient(cx, cy, hues, null));
			// The white centre fading to transparent at the rim makes saturation grow with
			// distance, matching pick.
			whitePaint.setShader(new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF,
					Shader.TileMode.CLAMP));
		}
		updateBarShader();
	}

	private void updateBarShader() {
		if (barRect.height() <= 0) {
			return;
		}
		// The bar runs from the current hue and saturation at full value down to black, so it must
		// be rebuilt whenever those change.
		int top = Color.HSVToColor(new float[] { hsv[0], hsv[1], 1f });
		barPaint.setShader(new LinearGradient(0, barRect.top, 0, barRect.bottom, top, Color.BLACK,
				Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, discPaint);
		canvas.drawCircle(cx, cy, radius, whitePaint);
		// A black layer with alpha (1-v)*255 shows the current value on the disc; v=0.25 gives
		// alpha 191.
		darkPaint.setAlpha((int) ((1f - hsv[2]) * 255));
		canvas.drawCircle(cx, cy, radius, darkPaint);
		canvas.drawRect(barRect, barPaint);

		// markers: a ring on the disc, a line across the bar
		markPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
		double angle = Math.toRadians(hsv[0]);
		float mx = cx + (float) (Math.cos(angle) * hsv[1] * radius);
		float my = cy + (float) (Math.sin(angle) * hsv[1] * radius);
		canvas.drawCircle(mx, my, 6 * density, markPaint);
		// Value 1 puts the line at the bar's top and value 0 at its bottom, the inverse of pick.
		float ly = barRect.top + (1f - hsv[2]) * barRect.height();
		markPaint.setColor(Color.GRAY);
		canvas.drawLine(barRect.left - 4 * density, ly, barRect.right + 4 * density, ly, markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchTarget = hitTest(x, y);
			if (touchTarget == TOUCH_NONE) {
				// Returning false on ACTION_DOWN means the view receives no further events of this
				// gesture.
				return false;
			}
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			pick(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			pick(x, y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchTarget = TOUCH_NONE;
			return true;
		default:
			return true;
		}
	}

	private int hitTest(float x, float y) {
		float slack = 12 * density;
		float dx = x - cx;
		float dy = y - cy;
		// The disc is tested first, so a touch within the slack of both goes to the disc.
		if (Math.sqrt(dx * dx + dy * dy) <= radius + slack) {
			return TOUCH_DISC;
		}
		if (x >= barRect.left - slack && x <= barRect.right + slack
				&& y >= barRect.top - slack && y <= barRect.bottom + slack) {
			return TOUCH_BAR;
		}
		return TOUCH_NONE;
	}

	/** Moves the picked colour to the touch point and tells the listener. */
	private void pick(float x, float y) {
		if (touchTarget == TOUCH_DISC && radius > 0) {
			float dx = x - cx;
			float dy = y - cy;
			// Screen y points down, so atan2 runs clockwise like the sweep gradient; negative
			// angles are shifted into 0..360.
			float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
			if (angle < 0) {
				angle += 360f;
			}
			hsv[0] = angle % 360f;
			// Capped at 1 so a drag beyond the rim keeps full saturation.
			hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius);
			updateBarShader();
		} else if (touchTarget == TOUCH_BAR && barRect.height() > 0) {
			// Clamped so a drag above or below the bar still gives value 1 or 0.
			float v = 1f - (y - barRect.top) / barRect.height();
			hsv[2] = Math.max(0f, Math.min(1f, v));
		} else {
			return;
		}
		invalidate();
		if (listener != null) {
			int color = Color.HSVToColor(hsv);
			// The arguments follow the interface's red, blue, green order, not RGB.
			listener.colorChanged(Color.red(color), Color.blue(color), Color.green(color));
		}
	}
}
