/*
 * Banner view that wraps a ViewFlipper of images together with a RollingBall dot indicator and
 * keeps them in step through setDisplayedChild. init must be called before anything else; it
 * inflates the layout, loads the images, and starts a background thread. Every 5 seconds that
 * thread posts the next index to FlipHandler, which changes the page on the looper thread where
 * init was called. Horizontal flings move one page in either direction with wrap-around, and taps
 * go to a listener held weakly. Detaching the view interrupts the thread.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.vallavel.szca.android.AppConstants;
import com.vallavel.szca.android.R;

import java.lang.ref.WeakReference;

/**
 * ClassName: ImageFlipper
 * 
 * Description: 自定义View， 将一个ViewFlipper加上一个RollingBall，使得ViewFlipper在滚动的时候，RollingBall自动进行位置变换
 */

public class ImageFlipper extends RelativeLayout implements
		GestureDetector.OnGestureListener {

	private Context context;
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;
	private RollingBall rollingBall;


	/**
	 * Held through a WeakReference, so the banner does not keep the listener alive by itself.
	 */
	private WeakReference<OnImageClickListener> listenerRef;
	private int autoFlipInterval = 5000;
	/**
	 * Number of pages; 1 when no images are given, because a default image is shown instead.
	 */
	private int pageCount;

	private FlipHandler flipHandler;
	// 自动翻页线程，重新init或视图移除时停止
	private Thread autoFlipThread;
	
	
	public ImageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ImageFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ImageFlipper(Context context) {
		super(context);
		this.context = context;
	}

	public int getDisplayedChild() {
		return flipper.getDisplayedChild();
	}


	public void init(int[] resIds, int defaultImgId) {
		// The detector calls back into this class's OnGestureListener methods, including onFling
		// and onSingleTapUp.
		gestureDetector = new GestureDetector(this);
		// The no-argument Handler binds to the Looper of the calling thread, so init must run on a
		// thread that has one, normally the main thread.
		flipHandler = new FlipHandler();
		View tmpView = LayoutInflater.from(context).inflate(R.layout.flipper,
				null);
		flipper = tmpView.findViewById(R.id.show_ad);
		rollingBall = tmpView.findViewById(R.id.banner_roller);

		
		try {
			loadImages(resIds, defaultImgId);
			// Interrupts any thread from an earlier init so that at most one auto-flip loop is
			// left running.
			stopAutoFlip();
			autoFlipThread = new Thread(new AutoFlipTask());
			autoFlipThread.start();
		} catch (Exception e) {

		}

		this.addView(tmpView);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int thisPos = flipper.getDisplayedChild();
		// Horizontal travel of more than 60 px counts as a swipe; anything shorter returns false
		// and is not handled.
		if (e1.getX() - e2.getX() > 60) {

			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));

			// Wraps around: with pageCount 3, a left swipe on page 2 shows page 0, and a right
			// swipe on page 0 shows page 2.
			if (thisPos >= pageCount - 1) {
				setDisplayedChild(0);
			} else {
				setDisplayedChild(thisPos + 1);
			}
			return true;

		} else if (e2.getX() - e1.getX() > 60) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));

			if (thisPos <= 0) {
				setDisplayedChild(pageCount - 1);
			} else {
				setDisplayedChild(thisPos - 1);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (listenerRef != null) {
			listenerRef.get().onClick();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go through the gesture detector, so gestureDetector must already exist,
		// which init guarantees.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down keeps the following events of the gesture coming, without which
		// fling and tap would never fire.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoFlip();
	}

	private void stopAutoFlip() {
		if (autoFlipThread != null) {
			autoFlipThread.interrupt();
		}
	}

	/**
	 * Changes both the page and the highlighted dot, so the two stay in step.
	 */
	public void setDisplayedChild(int i) {
		flipper.setDisplayedChild(i);
		rollingBall.updateImageViewPosition(i);
	}

	private final Object lock = new Object();
	public void setListener(OnImageClickListener listener) {
		synchronized (lock) {
			listenerRef = new WeakReference<ImageFlipper.OnImageClickListener>(
					listener);
		}
	}

	public interface OnImageClickListener {
		public void onClick();
	}

	private void loadImages(int[] resIds, int defaultImgId) {

		int picSize = resIds.length;

		// With no images, one default image and one dot are shown, so paging and the indicator
		// still have a valid page 0.
		if (picSize == 0) {
			pageCount = 1;
			rollingBall.initRollingBallCount(1);

			ImageView imageView = new ImageView(context);
			imageView.setImageResource(defaultImgId);
			flipper.addView(imageView);
		} else {
			// 初始化滚动球
			pageCount = picSize;
			rollingBall.initRollingBallCount(pageCount);

			// 初始化ViewFlipper的视图
			ImageView imageView;
			for (int i = 0; i < picSize; i++) {
				imageView = new ImageView(context);
				// Each banner image is sized from the AppConstants screen width and banner height.
				imageView.setLayoutParams(new LayoutParams(
						AppConstants.screenWidth,
						AppConstants.bannerHeight));
				imageView.setImageResource(resIds[i]);
				flipper.addView(imageView);

			}

		}

	}

	class AutoFlipTask implements Runnable {

		public void run() {
			while (true) {
				try {
					// An interrupt during sleep ends the loop; an interrupt that arrives between
					// sleeps sets the flag, so the next sleep throws at once.
					Thread.sleep(autoFlipInterval);
				} catch (InterruptedException e) {
					return;
				}

				int thisPos = flipper.getDisplayedChild();
				// Wraps to the first page: with pageCount 4, page 3 moves to 0.
				int nextPos = thisPos + 1;
				if (nextPos >= pageCount){
					nextPos = 0;
				}
				// The index travels in the message bundle because the page must be changed on the
				// handler's thread, not on this one.
				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("index", nextPos);
				message.setData(data);
				flipHandler.sendMessage(message);
			}
		}

	}

	class FlipHandler extends Handler {
		public FlipHandler(Looper looper) {
			super(looper);
		}

		public FlipHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Auto-flipping always moves forward, so the left-push animations are used.
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));

			Bundle data = msg.getData();
			int nextPos = data.getInt("index");
			setDisplayedChild(nextPos);

		}

	}

}
