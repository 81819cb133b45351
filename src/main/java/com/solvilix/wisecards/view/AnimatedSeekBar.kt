/*
 * A seek bar that paints its own rounded track, progress bar and circular thumb in onDraw in place
 * of the platform drawables, and grows them while pressed. The init block reads sizes, colors and
 * duration from XML, clears the stock drawables and widens the horizontal padding to fit the
 * thumb. onTouchEvent starts a ValueAnimator on press and on release, and each frame stores
 * animFraction and invalidates. onDraw then blends every height, radius and alpha between its
 * normal and active value by that fraction, while onMeasure sizes the height for the active state.
 */
package com.solvilix.wisecards.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatSeekBar
import eg.MeasureHelper
import com.solvilix.wisecards.R

class AnimatedSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    // 绘图画笔
    private val trackBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackFgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val trackRect = RectF()
    /**
     * Converts the dp defaults below to pixels, so at density 3 the 4dp normal track becomes 12px.
     */
    private val displayDensity: Float = context.resources.displayMetrics.density

    // 动画当前的进度值 (0f = 普通状态, 1f = 变大状态)
    private var animFraction = 0f
    /**
     * Kept so a new press or release can cancel the running animation instead of letting two
     * animators write animFraction.
     */
    private var currentAnimator: ValueAnimator? = null

    // ==========================================
    // XML 配置属性
    // ==========================================
    var normalTrackHeight: Float = 4f * displayDensity
    var activeTrackHeight: Float = 8f * displayDensity

    var normalThumbRadius: Float = 6f * displayDensity
    var activeThumbRadius: Float = 9f * displayDensity

    var trackBgColor: Int = Color.WHITE
    /**
     * Scaled by the animation multiplier in onDraw, so the idle background alpha is 0.14 × 255 =
     * 35 and the fully active one is 0.14 × 0.5 × 255 = 17.
     */
    var trackBgAlpha: Float = 0.14f

    var trackFgColor: Int = Color.WHITE
    var thumbFgColor: Int = Color.WHITE

    var animDuration: Long = 200L

    init {
        // 1. 读取 XML 静态属性（按 AnimatedSeekBar styleable 的下标）
        val a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedSeekBar, defStyleAttr, 0)
        normalTrackHeight = a.getDimension(R.styleable.AnimatedSeekBar_normalTrackHeight, normalTrackHeight)
        activeTrackHeight = a.getDimension(R.styleable.AnimatedSeekBar_activeTrackHeight, activeTrackHeight)
        normalThumbRadius = a.getDimension(R.styleable.AnimatedSeekBar_normalThumbRadius, normalThumbRadius)
        activeThumbRadius = a.getDimension(R.styleable.AnimatedSeekBar_activeThumbRadius, activeThumbRadius)
        trackBgColor = a.getColor(R.styleable.AnimatedSeekBar_trackBgColor, trackBgColor)
        trackBgAlpha = a.getFloat(R.styleable.AnimatedSeekBar_trackBgAlpha, trackBgAlpha)
        trackFgColor = a.getColor(R.styleable.AnimatedSeekBar_trackFgColor, trackFgColor)
        thumbFgColor = a.getColor(R.styleable.AnimatedSeekBar_thumbFgColor, thumbFgColor)
        // The attribute is read as an Int and widened, so the default must first be narrowed to
        // Int.
        animDuration = a.getInt(R.styleable.AnimatedSeekBar_animDuration, animDuration.toInt()).toLong()
        a.recycle()

        // 2. 清除系统原生的 Drawable 绘制，全部由 onDraw 自行绘制
        background = null
        progressDrawable = null
        thumb = null
        splitTrack = false

        // 3. 动态设置 Padding，防止放大的滑块被切在控件外
        // 预留出最大滑块半径和额外 2dp 的空间
        val paddingPx = (maxOf(activeThumbRadius, normalThumbRadius) + (displayDensity * 2)).toInt()
        // The thumb is centered on the track ends, so each side needs at least its radius; with
        // defaults that is 9dp + 2dp = 11dp. This runs only once, so later changes to the radius
        // properties do not update it.
        setPadding(paddingPx, paddingTop, paddingPx, paddingBottom)
    }

    // ==========================================
    // 动画控制逻辑
    // ==========================================
    private fun animateTo(endFraction: Float) {
        // The new animation starts from the current animFraction, so releasing halfway through a
        // press shrinks smoothly from that point instead of jumping.
        currentAnimator?.cancel()
        currentAnimator = ValueAnimator.ofFloat(animFraction, endFraction).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                animFraction = animation.animatedValue as Float
                invalidate() // 核心：刷新动画帧
            }
            start()
        }
    }

    // 线性插值计算属性值
    private fun interpolate(start: Float, end: Float, fraction: Float): Float {
        // A fraction of 0 gives start and 1 gives end; halfway between 4dp and 8dp gives 6dp.
        return start + (end - start) * fraction
    }

    // ==========================================
    // 重绘
    // ==========================================
    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        val startX = paddingLeft.toFloat()
        val endX = (width - paddingRight).toFloat()

        // 【核心技巧】根据动画进度，平滑过渡所有参数！
        val currentTrackHeight = interpolate(normalTrackHeight, activeTrackHeight, animFraction)
        // 激活时，轨道透明度减半；恢复时，透明度还原
        val currentBgAlphaMultiplier = interpolate(1f, 0.5f, animFraction)
        val currentThumbRadius = interpolate(normalThumbRadius, activeThumbRadius, animFraction)

        val cornerRadius = currentTrackHeight / 2f

        // 1. 画背景未播放轨道
        trackBgPaint.color = trackBgColor
        // Setting alpha after color replaces any alpha carried in trackBgColor.
        trackBgPaint.alpha = ((trackBgAlpha * currentBgAlphaMultiplier) * 255).toInt()
        trackRect.set(startX, centerY - cornerRadius, endX, centerY + cornerRadius)
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackBgPaint)

        // 2. 画播放进度
        val thumbX = startX + ((endX - startX) * if (max > 0) progress.toFloat() / max else 0f)

        // At zero progress, or when max is not positive, thumbX equals startX, so the bar is
        // skipped to avoid an empty rect.
        if (thumbX > startX) {
            trackFgPaint.color = trackFgColor
            // The foreground uses only the multiplier, so it fades from 255 to 127 while pressed,
            // and any alpha in trackFgColor is discarded.
            trackFgPaint.alpha = (currentBgAlphaMultiplier * 255).toInt()
            trackRect.set(startX, centerY - cornerRadius, thumbX, centerY + cornerRadius)

            // 哪怕是最短最细的进度，也要完整画出左边的圆弧
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackFgPaint)
        }

        // 3. 画拖动滑块
        thumbPaint.color = thumbFgColor
        canvas.drawCircle(thumbX, centerY, currentThumbRadius, thumbPaint)
    }

    // ==========================================
    // 重写尺寸测量
    // ==========================================
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sized from the active values so the view keeps its height while the animation grows the
        // thumb; with defaults max(8dp, 18dp) gives 18dp plus vertical padding.
        val maxRadius = maxOf(activeTrackHeight, activeThumbRadius * 2)
        val desiredHeight = (maxRadius + paddingTop + paddingBottom).toInt()

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val finalHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> MeasureHelper.resolveSize(desiredHeight, heightSize)
            else -> desiredHeight
        }
        // Passing EXACTLY makes the superclass keep the height chosen here.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY))
    }

    // ==========================================
    // 触摸事件监听：触发动画
    // ==========================================
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The animation runs only for events the superclass consumed, and the result is returned
        // unchanged.
        val isHandled = super.onTouchEvent(event)
        if (isHandled) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // 按下 -> 平滑变长放大
                    animateTo(1f)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 松开 -> 缓慢平滑恢复原状
                    animateTo(0f)
                }
            }
        }
        return isHandled
    }
}
