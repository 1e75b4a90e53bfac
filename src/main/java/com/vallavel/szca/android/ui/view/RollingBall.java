/*
 * Row of dot ImageViews showing which banner page is selected. initRollingBallCount sets the
 * number of dots and rebuilds the row, and updateImageViewPosition moves the highlight from the
 * old index to the new one. Both constructors build with a count of 0, so no dots exist until the
 * count is set.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallavel.szca.android.R;

import java.util.ArrayList;

/**
 * ClassName: RollingBall
 */

public class RollingBall extends LinearLayout {
	private Context context;

	// 滚动球个数
	private int ballCount = 0;
	// 当前被选中的球的位置下标
	private int selectedIndex = 0;
	// 滚动球列表
	private ArrayList<ImageView> ballViews = new ArrayList<ImageView>();

	public RollingBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		buildBalls();
	}

	/**
	 * Clears the old dots and resets the selection to 0, so each rebuild starts with the first dot
	 * highlighted.
	 */
	private void buildBalls() {
		
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		// 重置视图
		ballViews.clear();
		removeAllViews();
		selectedIndex = 0;

		// Each dot is 15×15 px with a 5 px right margin.
		LayoutParams params = new LayoutParams(15, 15);
		params.setMargins(0, 0, 5, 0);
		for (int i = 0; i < ballCount; i++) {
			ImageView iv = new ImageView(context);
			ballViews.add(iv);

			// 设置ImageView绑定的图像
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (i == 0) {
				iv.setImageResource(R.drawable.banner_roller_selected);
			} else {
				iv.setImageResource(R.drawable.banner_roller_unselected);
			}

			addView(iv, params);
		}

	}

	public int getImageViewPosition() {
		return selectedIndex;
	}

	// 初始化滚动球个数
	public void initRollingBallCount(int count) {
		// Negative counts are ignored, while 0 clears every dot.
		if (count < 0) {
			return;
		}
		ballCount = count;
		// 重新加载球状图标
		buildBalls();
	}

	public void updateImageViewPosition(int positon) {
		// Positions past the last dot are ignored: with 3 dots, 3 does nothing, while 2
		// un-highlights the current dot and highlights the third.
		if (positon > ballCount - 1) {
			return;
		}
		ImageView iv = ballViews.get(selectedIndex);
		iv.setImageResource(R.drawable.banner_roller_unselected);
		// 更新被选择的滚球的位置
		selectedIndex = positon;
		iv = ballViews.get(selectedIndex);
		iv.setImageResource(R.drawable.banner_roller_selected);
	}

	public RollingBall(Context context) {
		super(context);
		this.context = context;
		buildBalls();
	}

}
