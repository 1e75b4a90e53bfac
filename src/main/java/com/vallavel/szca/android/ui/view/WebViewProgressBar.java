/*
 * Thin bar that shows page-load progress as a percentage. setProgress stores the value and
 * requests a redraw, and onDraw draws a 5 px high rectangle from the left edge whose width is that
 * share of the view's width. Both constructors set up the same paint.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallavel.szca.android.R;

/**
 * ClassName：WebViewProgressBar
 * Description：自定义View，在WebView中对WebView进度变化的监听
 */

public class WebViewProgressBar extends View {
	//=======================
	//常量
	//=======================
	//空的整型数组
	private final static int[] EMPTY_INTS = new int[] {};
	
	//进度条高度为5px
	private final static int BAR_HEIGHT = 5;

	//Paint paint画笔
	private Paint paint;
	
	//当前进度
	private int progress = 1;

	public WebViewProgressBar(Context context) {
		super(context);

		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		//设置Paint宽度
		paint.setStrokeWidth(BAR_HEIGHT);
		//设置反锯齿
		paint.setAntiAlias(true);
		
		paint.setColor(context.getResources().getColor(
				R.color.webview_progressbar));
	}

	public WebViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 从布局文件创建时同样需要初始化画笔
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BAR_HEIGHT);
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(
				R.color.webview_progressbar));
	}

	protected void onDraw(Canvas canvas) {
		// Multiplying before dividing keeps integer precision: a width of 1080 at progress 50
		// gives 540 px, whereas 50/100 first would give 0.
		canvas.drawRect(0, 0, getWidth() * progress / 100, BAR_HEIGHT, paint);
	}

	public void setProgress(int newProgress) {
		progress = newProgress;
		// invalidate() schedules onDraw, so the new width appears on the next frame.
		invalidate();
	}
}
