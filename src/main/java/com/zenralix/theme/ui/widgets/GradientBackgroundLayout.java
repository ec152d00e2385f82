/*
 * Gives a FrameLayout a background that animates from one set of colors to another. setColor or
 * setColorByID paints the start colors at once and loads the ValueAnimator with the start and end
 * arrays plus a GradientEvaluator. Each evaluate call computes a frame and applies it itself
 * through setBackground, so the evaluator is what repaints the view. The four *Anim methods drive
 * that shared animator, and mOrientation is read every time a multi-color background is built.
 */
package com.zenralix.theme.ui.widgets;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class GradientBackgroundLayout extends FrameLayout{
	/**
	 * Default animation length in milliseconds, applied in init; setDuration replaces it.
	 */
	public final static int DURATION = 3000;

	private ValueAnimator mAnimator;
	/**
	 * Last array applied by setBackground, either the start colors or an evaluator frame; null
	 * until the first setBackground call.
	 */
	private int[] mCurrentColors;
	/**
	 * Read each time setBackground builds a GradientDrawable, so a change only shows on the next
	 * frame or call.
	 */
	private GradientDrawable.Orientation mOrientation=GradientDrawable.Orientation.TOP_BOTTOM;

	public GradientBackgroundLayout(Context context) {
		super(context);
		init();
	}

	public GradientBackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GradientBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * 初始化mAnimator
	 */
	private void init() {
		mAnimator = new ValueAnimator();
		mAnimator.setTarget(this);
		mAnimator.setDuration(DURATION);
	}

	/**
	 * Resolves each resource id in order through getColor, so the result has the same length as
	 * ids.
	 */
	public int[] getColorById(int[] ids){
		int[] colors=new int[ids.length];
		for(int i=0;i<colors.length;i++){
			colors[i]=getResources().getColor(ids[i]);
		}
		return colors;
	}

	/**
	 * 设置渐变起始颜色和目标颜色
	 * @param startColors 起始颜色值（int型的颜色值）
	 * @param endColors 结束颜色值
	 */
	public void setColor(int[] startColors,int[] endColors){
		// Shows the first frame straight away, before the animation is started.
		setBackground(startColors);
		mAnimator.setObjectValues(startColors,endColors);
		// ValueAnimator has no built-in way to interpolate int arrays, so this evaluator is
		// required for object values of this type.
		mAnimator.setEvaluator(new GradientEvaluator());
	}
	
	public int[] getCurrentColors() {
		return mCurrentColors;
	}

	/**
	 * 设置渐变起始颜色和目标颜色
	 * @param startColors 起始颜色Id（各种int型的颜色Id，比如：R.color.startColor1）
	 * @param endColors 结束颜色Id
	 */
	public void setColorByID(int[] startColors,int[] endColors){
		int[] startColorValues=getColorById(startColors);
        int[] endColorValues=getColorById(endColors);
        setBackground(startColorValues);
		mAnimator.setObjectValues(startColorValues,endColorValues);
        mAnimator.setEvaluator(new GradientEvaluator());
	}

	/**
	 * 设置动画时长
	 */
	public void setDuration(int duration) {
		mAnimator.setDuration(duration);
	}

	/**
	 * 设置动画播放次数，默认为0，不重复。若是无限重复，则需要设置为{@link android.animation.ValueAnimator#INFINITE},
	 * 若是重复多次，设置次数即可
	 */
	public void setRepeatCount(int repeatCount) {
		mAnimator.setRepeatCount(repeatCount);
	}

	/**
	 * 设置重复模式，默认为RESTART，连续重读。也可使用REVERSE
	 *
	 * @see ValueAnimator#RESTART
	 * @see ValueAnimator#REVERSE
	 *
	 */
	public void setRepeatMode(int repeatMode) {
		mAnimator.setRepeatMode(repeatMode);
	}

	/**
	 * 设置动画插值器
     */
	public void setInterpolator(Interpolator interpolator) {
		mAnimator.setInterpolator(interpolator);
	}


	public void setGradientOrientation(GradientDrawable.Orientation orientation){
		mOrientation=orientation;
	}

	/**
	 * 获取动画
     */
	public Animator getAnimator() {
		return mAnimator;
	}

	/**
	 * Any exception from the animator is caught and ignored; the other three control methods
	 * follow the same pattern.
	 */
	public void startAnim(){
		try{
			mAnimator.start();
		}catch(Exception e){
			
		}
	}

	public void reverseAnim(){
		try{
			mAnimator.reverse();
		}catch(Exception e){
			
		}
	}
	public void cancelAnim(){
		try{
			mAnimator.cancel();
		}catch(Exception e){
			
		}		
	}
	public void endAnim(){
		try{
			mAnimator.end();
		}catch(Exception e){
			
		}
	}
	@SuppressWarnings("deprecation")
	public void setBackground(int[] colors){
		Drawable bgDrawable;
		// One color becomes a flat ColorDrawable; two or more become a GradientDrawable laid out
		// along mOrientation.
		if(colors.length==1){
			bgDrawable=new ColorDrawable(colors[0]);
		}else{
		bgDrawable=new GradientDrawable(mOrientation, colors);
		
		}
		mCurrentColors=colors;
		// The deprecated setBackgroundDrawable is the reason for the SuppressWarnings on this
		// method.
		this.setBackgroundDrawable(bgDrawable);
	}

	public void setBackgroundById(int[] startColors){
		int[] startColorValues=getColorById(startColors);
		setBackground(startColorValues);
	}

	//自定义估值器，用来处理动画执行值得计算
	class GradientEvaluator implements TypeEvaluator<int[]> {

		@Override
		public int[] evaluate(float fraction, int[] startValue, int[] endValue) {
			//通过fraction计算当前动画进度状态值，返回startColor到endColor的过渡色
			int start_length = startValue.length;
			int end_length = endValue.length;
			// The frame has as many colors as the longer array. The shorter array is padded with
			// its last color, so start {A,B} against end {C,D,E} blends B into E at index 2.
			int max_length = start_length > end_length ? start_length : end_length;
			int[] resultColor=new int[max_length];
			for (int i = 0; i < max_length; i++) {
				//检查起始/结束数组是否有刚好匹配位置的颜色
				//没有的话，用数组最后一个颜色填充
				int start,end;
				if(start_length-1<i){
					start=startValue[start_length-1];
				}else{
					start=startValue[i];
				}
				if(end_length-1<i){
					end=endValue[end_length-1];
				}else{
					end=endValue[i];
				}
				// Splits each packed ARGB int into its four 8-bit channels.
				int startA = (start >> 24) & 0xff;
				int startR = (start >> 16) & 0xff;
				int startG = (start >> 8) & 0xff;
				int startB = start & 0xff;

				int endA = (end >> 24) & 0xff;
				int endR = (end >> 16) & 0xff;
				int endG = (end >> 8) & 0xff;
				int endB = end & 0xff;
				// Each channel is start plus fraction times the difference, truncated by the cast.
				// For example, red 32 to 160 at fraction 0.5 gives 32 + 64 = 96.
				resultColor[i]=(startA + (int) (fraction * (endA - startA))) << 24
						| (startR + (int) (fraction * (endR - startR))) << 16
						| (startG + (int) (fraction * (endG - startG))) << 8
						| (startB + (int) (fraction * (endB - startB)));
			}

			// Each computed frame is also applied to the background here, so every evaluate call
			// repaints the view.
			setBackground(resultColor);
			return resultColor;
		}

	}
}
