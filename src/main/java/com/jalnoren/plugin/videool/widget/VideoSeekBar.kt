/*
 * Draws a horizontal video progress bar and turns touches into seek positions. onLayout centres
 * the track vertically and sets up the empty progress rect and the thumb rect from the view size
 * and the scaled attribute values read at construction. onDraw then stretches the progress rect
 * and moves the thumb by comparing progress with maxProgress. Each touch event rewrites progress,
 * but only a release reports it to the listener, and while a finger is down setProgress is ignored
 * so playback updates do not pull the bar away from the user. The thumb bitmap is recycled on
 * detach and decoded again on the next attach.
 */
package com.jalnoren.plugin.videool.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.jalnoren.plugin.videool.R
import com.superdo.magina.autolayout.AutoLayout

/**
 * description: 视频播放进度条
 */
class VideoSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * Filled by findCachedView; only views that were found are stored, and they stay until
     * clearViewCache is called.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Upper bound for progress; a value of zero or less keeps the progress bar empty in onDraw.
     */
    var maxProgress: Long = 0
    private var backgroundColor: Int = 0
    private var progressColor: Int = 0
    private var gradientStartColor: Int = 0
    private var gradientEndColor: Int = 0
    /**
     * Built in onLayout only when both gradient colors are non-zero; while it is null, onDraw
     * paints the progress in progressColor instead.
     */
    private var progressGradient: LinearGradient? = null
    private var thumbBitmap: Bitmap? = null
    /**
     * Kept so onAttachedToWindow can decode the thumb again after onDetachedFromWindow has
     * recycled it.
     */
    private var thumbResId: Int = 0
    private var barHeight: Float = 0f
    private var cornerRadius: Float = 0f
    private var thumbWidth: Float = 0f
    private var thumbHeight: Float = 0f
    private var thumbTop: Float = 0f
    private var thumbPadding: Float = 0f
    private var progress: Long = 0
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, setProgress has no
     * effect.
     */
    private var dragging = false
    private var listener: OnProgressChangeListener? = null

    private val paint = Paint()
    private val trackRect = RectF()
    private val progressRect = RectF()
    private val thumbRect = RectF()

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Long, fromUser: Boolean)
    }

    init {
        initAttributes(context, attrs)
    }

    /**
     * 初始化属性
     */
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoSeekBar)
            // Sizes are read as plain floats and multiplied by AutoLayout.getUnitSize(); a missing
            // attribute gives 0, which leaves the bar or thumb with no size.
            barHeight = typedArray.getFloat(R.styleable.VideoSeekBar_vsb_height, 0f) * AutoLayout.getUnitSize()
            cornerRadius = typedArray.getFloat(R.styleable.VideoSeekBar_vsb_round, 0f) * AutoLayout.getUnitSize()
            backgroundColor = typedArray.getColor(R.styleable.VideoSeekBar_vsb_bg_color, 0)
            progressColor = typedArray.getColor(R.styleable.VideoSeekBar_vsb_progress_color, 0)
            gradientStartColor = typedArray.getColor(R.styleable.VideoSeekBar_vsb_progress_gradient_color1, 0)
            gradientEndColor = typedArray.getColor(R.styleable.VideoSeekBar_vsb_progress_gradient_color2, 0)
            thumbWidth = typedArray.getFloat(R.styleable.VideoSeekBar_vsb_thumb_width, 0f) * AutoLayout.getUnitSize()
            thumbHeight = typedArray.getFloat(R.styleable.VideoSeekBar_vsb_thumb_height, 0f) * AutoLayout.getUnitSize()
            thumbPadding = typedArray.getFloat(R.styleable.VideoSeekBar_vsb_thumb_padding, 0f) * AutoLayout.getUnitSize()

            // The thumb is optional: with id 0 no bitmap is loaded and onDraw draws no thumb.
            thumbResId = typedArray.getResourceId(R.styleable.VideoSeekBar_vsb_thumb_res, 0)
            if (thumbResId != 0) {
                thumbBitmap = loadThumbBitmap(context, thumbResId)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips decoding on the first attach, because initAttributes already loaded the bitmap; it
        // only reloads after a detach has cleared it.
        if (thumbBitmap == null && thumbResId != 0) {
            thumbBitmap = loadThumbBitmap(context, thumbResId)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A recycled bitmap cannot be drawn, so the reference is cleared and onAttachedToWindow
        // can reload it.
        thumbBitmap?.recycle()
        thumbBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = backgroundColor
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint)

        // The fill spans the track width minus the thumb width plus both paddings. For example,
        // width 400, thumb 40, padding 10 and progress 500 of 2000 give 0 + 380 * 500 / 2000 = 95.
        val right: Int = if (maxProgress <= 0 || progress <= 0) {
            trackRect.left.toInt()
        } else {
            (trackRect.left + (trackRect.width() - thumbWidth + (2 * thumbPadding)) * progress / maxProgress).toInt()
        }

        progressRect.right = right.toFloat()

        val thumbX = progressRect.right

        if (progressGradient != null) {
            paint.shader = progressGradient
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)
            paint.shader = null
        } else {
            paint.color = progressColor
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)
        }

        // The thumb starts thumbPadding to the left of the progress end, so with the end at 95 and
        // padding 10 it is drawn from x 85.
        thumbRect.offsetTo(thumbX - thumbPadding, thumbTop)
        thumbBitmap?.let {
            canvas.drawBitmap(it, null, thumbRect, null)
        }

        // Called last, so any image the ImageView holds is drawn on top of the bar and thumb.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Centres the bar vertically: height 60 and bar height 8 give a track from 26 to 34. The
        // progress rect starts with zero width, and onDraw sets its right edge.
        val h = (height - barHeight) / 2
        trackRect.set(0f, h, width.toFloat(), h + barHeight)
        progressRect.set(0f, h, 0f, h + barHeight)

        if (gradientStartColor != 0 && gradientEndColor != 0) {
            // The gradient runs vertically from y 0 to the bar's height and is mirrored beyond
            // that.
            progressGradient = LinearGradient(0f, 0f, 0f, trackRect.height(), gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR)
        }

        thumbTop = (height - thumbHeight) / 2
        thumbRect.set(0f, thumbTop, thumbWidth, thumbTop + thumbHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Maps x linearly onto 0..maxProgress, so x 100 of width 400 with max 2000 gives 500. Both
        // ends are clamped.
        var newProgress = (event.x * maxProgress / width).toLong()
        if (newProgress >= maxProgress) newProgress = maxProgress
        if (newProgress < 0) newProgress = 0
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
            }
            // Only a release reports to the listener, with fromUser true; move events just redraw.
            MotionEvent.ACTION_UP -> {
                dragging = false
                notifyProgressChanged(newProgress, true)
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
            }
        }
        // Set for every action, including ACTION_MOVE and ACTION_CANCEL, so the bar follows the
        // finger.
        progress = newProgress
        invalidate()
        return true
    }

    /**
     * 设置监听器
     */
    fun setOnSeekBarChangeListener(listener: OnProgressChangeListener?) {
        this.listener = listener
    }

    /**
     * 设置进度
     */
    fun setProgress(newProgress: Long) {
        // Ignored while dragging so playback updates do not overwrite the position under the
        // finger; this method never notifies the listener.
        if (dragging) return
        progress = newProgress
        invalidate()
    }

    /**
     * 回调的方法
     */
    private fun notifyProgressChanged(newProgress: Long, fromUser: Boolean) {
        listener?.onProgressChanged(newProgress, fromUser)
    }

    /**
     * 加载滑块图片
     */
    private fun loadThumbBitmap(context: Context, resId: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            // RGB_565 stores the thumb at 16 bits per pixel with no alpha channel.
            inPreferredConfig = Bitmap.Config.RGB_565
            inPurgeable = true
            inInputShareable = true
        }
        val inputStream = context.resources.openRawResource(resId)
        // use closes the raw resource stream after decoding; if decodeStream returns null, no
        // thumb is drawn.
        return inputStream.use { BitmapFactory.decodeStream(it, null, options) }
    }

    fun findCachedView(id: Int): View? {
        // A view that is not found is not cached, so later calls search for it again.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
