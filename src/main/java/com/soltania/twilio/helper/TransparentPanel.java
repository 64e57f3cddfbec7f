/*
 * A LinearLayout whose constructors each set up two paints, which dispatchDraw uses to fill the
 * whole measured area with a rounded translucent grey shape and a white outline before drawing the
 * children.
 */
package com.soltania.twilio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The popup player's panel: a layout drawn on a translucent dark rounded background.
 */
public class TransparentPanel extends LinearLayout {
	private final Paint innerPaint = new Paint();
	private final Paint borderPaint = new Paint();

	public TransparentPanel(Context context) {
		super(context);
		init();
	}

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Alpha 225 of 255 lets a little of what lies behind show through.
		innerPaint.setARGB(225, 75, 75, 75);
		innerPaint.setAntiAlias(true);
		borderPaint.setARGB(255, 255, 255, 255);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF drawRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
		canvas.drawRoundRect(drawRect, 5, 5, borderPaint);
		// Children are drawn last, so they sit above the fill and outline.
		super.dispatchDraw(canvas);
	}
}
