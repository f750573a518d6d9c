/*
 * Draws a round badge behind a centered icon and supplies the wobble animations for that icon. The
 * constructor sets fixed fill, stroke and icon values and adds one ImageView child. dispatchDraw
 * paints a filled circle and its outer ring, adds an inner ring when the style is 2, and then lets
 * the child draw on top. Two static factories build sequential AnimatorSets for any view: one
 * rotates the view back and forth about its bottom-right corner, and the other bounces it
 * vertically. The shared listener restarts mAnimator when it ends unless mStop is set, and resets
 * the icon rotation when it is cancelled.
 */
package com.ralbetec.jalnoren.ad.core.internal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.ralbetec.jalnoren.ad.core.R;

/**
 * 逻辑描述：摇一摇view
 */
public class ShakeView extends FrameLayout {
    /**
     * 圆外描边颜色
     */
    private int mOuterStrokeColor;
    /**
     * 圆外描边粗细
     */
    private float mOuterStrokeWidth;
    /**
     * 实心颜色
     */
    private int mSolidColor;
    /**
     * 摇一摇样式 2：双边框
     */
    public int mShakeViewStyle;
    /**
     * 内圆描边颜色
     */
    private int mInnerCircleStrokeColor;
    /**
     * 内圆描边粗细
     */
    private float mInnerCircleStrokeWidth;
    /**
     * 摇一摇icon
     */
    private int mShakeIcon;
    /**
     * 内圆与外圆间隔大小（单位：px）
     */
    private float mInnerCirclePadding;
    /**
     * 图标
     */
    public ImageView mImageView;
    /**
     * 画笔
     */
    private Paint mPaint = new Paint();
    /**
     * 动画是否停止
     */
    public boolean mStop = false;
    /**
     * 动画
     */
    public Animator mAnimator;
    /**
     * 动画监听
     */
    public AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        // If the animation is cancelled mid-swing, the icon would stay tilted at whatever angle
        // the rotation had reached, so the rotation is put back to 0.
        @Override
        public final void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            //动画取消的时候，将图片旋转角度重置为0度
            mImageView.setRotation(0);

        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // When mStop is true the cycle ends here; otherwise the same animator starts again, so
            // an animator that uses this listener repeats with no limit.
            if (mStop)
                return;
            //动画执行完毕后，继续执行动画
            if (null != mAnimator) {
                mAnimator.start();
            }
        }
    };

    public ShakeView(Context context) {
        this(context, null);
    }

    public ShakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typed array is read against the AdShakeView styleable and recycled below, while the
        // fields in between get fixed values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdShakeView, defStyle, 0);
        mOuterStrokeWidth=1F;
        mOuterStrokeColor= Color.parseColor("#4DFFFFFF");
        mSolidColor=Color.parseColor("#66000000");
        // With style 2, dispatchDraw adds the inner ring; any other value draws only the filled
        // circle and its outer ring.
        mShakeViewStyle=2;
        mInnerCircleStrokeColor=Color.parseColor("#B3FFFFFF");
        mInnerCircleStrokeWidth=1F;
        mShakeIcon=R.drawable.ad_shake_hand;
        // This is the gap in pixels between the outer ring and the inner ring, and dispatchDraw
        // subtracts it from the radius.
        mInnerCirclePadding=1F;
        typedArray.recycle();
        // The icon child is centered at wrap-content size, so it keeps its drawable's size and
        // sits over the middle of the circles.
        mImageView= new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mImageView,layoutParams);
        mImageView.setImageResource(mShakeIcon);
    }

    //设置背景画笔
    private void setBgCirclePaint(Paint circlePaint) {
        // reset() clears what the previous setter left on the shared paint, such as the stroke
        // width, before the fill settings are applied.
        circlePaint.reset();
        circlePaint.setStyle(Paint.Style.FILL);// 设置画笔风格
        circlePaint.setColor(mSolidColor);// 设置画笔颜色
        circlePaint.setAntiAlias(true);// 设置抗锯齿
    }

    //设置内圆画笔
    private void setInnerCirclePaint(Paint circlePaint) {
        circlePaint.reset();
        circlePaint.setStyle(Paint.Style.STROKE);// 设置画笔风格
        circlePaint.setStrokeWidth(mInnerCircleStrokeWidth);// 设置画笔粗细
        circlePaint.setColor(mInnerCircleStrokeColor);// 设置画笔颜色
        circlePaint.setAntiAlias(true);// 设置抗锯齿
    }

    //设置外圆画笔
    private void setOuterCirclePaint(Paint circlePaint) {
        circlePaint.reset();
        circlePaint.setStyle(Paint.Style.STROKE);// 设置画笔风格
        circlePaint.setStrokeWidth(mOuterStrokeWidth);// 设置画笔粗细
        circlePaint.setColor(mOuterStrokeColor);// 设置画笔颜色
        circlePaint.setAntiAlias(true);// 设置抗锯齿
    }

    /**
     * 绘制背景圆及描边
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The circles are centered and sized by the shorter side, so the ring fits inside a view
        // that is not square; for example, a 100 by 80 view gives center (50, 40) and radius 40.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        //外圆半径
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        //绘制外层实心圆
        setBgCirclePaint(mPaint);
        // One Paint is reconfigured before each circle, so the fill must be drawn before the
        // stroke settings replace it.
        canvas.drawCircle(cx, cy, radius, mPaint);
        //绘制外层圆描边
        setOuterCirclePaint(mPaint);
        canvas.drawCircle(cx, cy, radius, mPaint);

        if (mShakeViewStyle == 2) {
            //绘制内部圆描边
            setInnerCirclePaint(mPaint);
            // Continuing the example with a 1 px padding, the inner ring is drawn at radius 39.
            radius = radius - mInnerCirclePadding;
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
        // The children draw after the circles, which puts the icon above the fill and the rings.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is left entirely to FrameLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Builds a one-shot wobble lasting 1100 ms: a 300 ms hold, then rotations 0 to 16, 16 to -16,
     * -16 to 16, 16 to -16 and -16 back to 0 degrees, played one after another.
     */
    public static Animator getAnimatorStart(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator cubicBezierInterpolator = PathInterpolatorCompat.create(0.22f, 0.59f, 0.36f, 1f);
        // The pivot is the bottom-right corner, read from the view's current size, so before
        // layout, when width and height are 0, the view rotates about its top-left corner.
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight());
        //透明度保持为1
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f).setDuration(300);
        //从0度到16度
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(view, "rotation", 0, 16).setDuration(100);
        //从16度到-16
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(view, "rotation", 16, -16).setDuration(200);
        // Only the two long 16 to -16 swings use the bezier curve; the other steps keep the
        // animator's default interpolator.
        animation2.setInterpolator(cubicBezierInterpolator);
        //从-16度到16度
        ObjectAnimator animation3 = ObjectAnimator.ofFloat(view, "rotation", -16, 16).setDuration(200);
        //从16度到-16
        ObjectAnimator animation4 = ObjectAnimator.ofFloat(view, "rotation", 16, -16).setDuration(200);
        animation4.setInterpolator(cubicBezierInterpolator);
        //从-16到0度
        ObjectAnimator animation5 = ObjectAnimator.ofFloat(view, "rotation", -16, 0).setDuration(100);
        animatorSet.playSequentially(showAnimator,animation1, animation2, animation3, animation4, animation5);
        return animatorSet;
    }

    /**
     * Builds a vertical bounce lasting 900 ms; with distance 10, translationY goes to 10, -10, 10,
     * -10 and back to 0, then holds for 100 ms.
     */
    public static Animator getAnimatorAfterShake(View view, float distance) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator cubicEasingInterpolator = PathInterpolatorCompat.create(0.33f, 0, 0.36f, 1f);
        //位移translationY =distance
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(view, "translationY", distance).setDuration(100);
        animation1.setInterpolator(cubicEasingInterpolator);
        //从translationY =distance到-distance
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(view, "translationY", -distance).setDuration(200);
        animation2.setInterpolator(cubicEasingInterpolator);
        //translationY =-distance到distance
        ObjectAnimator animation3 = ObjectAnimator.ofFloat(view, "translationY", distance).setDuration(200);
        animation3.setInterpolator(cubicEasingInterpolator);
        //translationY =distance到-distance
        ObjectAnimator animation4 = ObjectAnimator.ofFloat(view, "translationY", -distance).setDuration(200);
        animation4.setInterpolator(cubicEasingInterpolator);

        //回到原位
        ObjectAnimator animation5 = ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(100);
        //透明度
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1, 1).setDuration(100);
        animatorSet.playSequentially(animation1, animation2, animation3, animation4, animation5, animatorAlpha);
        return animatorSet;
    }

    /**
     * Nothing happens when mAnimator is null; when the shared listener is attached, cancelling
     * runs its onAnimationCancel, which resets the icon rotation.
     */
    public final void stop() {
        if (null != mAnimator) {
            mAnimator.cancel();
        }
    }

}
