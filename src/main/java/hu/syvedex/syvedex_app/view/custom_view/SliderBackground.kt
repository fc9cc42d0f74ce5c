/*
 * Draws a slider backdrop with a gradient top half, a white bottom half, a white centered circle
 * and two blue quarter-circle wedges at the side edges. The constructor sets up the paints and the
 * circle diameter. onMeasure derives the side offset and attaches the gradient shader, and onDraw
 * reads both, so a measure pass must come before drawing.
 */
package hu.syvedex.syvedex_app.view.custom_view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import hu.syvedex.syvedex_app.R

class SliderBackground(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var gradientShader: LinearGradient? = null

    private lateinit var gradientColors: IntArray

    private lateinit var gradientPaint: Paint

    private lateinit var whitePaint: Paint

    /**
     * Pixel size from 320 dp using the system display metrics, not the view's context; at density
     * 2 this gives 640 px.
     */
    private var circleDiameter = 0f

    private lateinit var arcPaint: Paint

    /**
     * Room left on each side of the circle; negative when the view is narrower than the circle.
     */
    private var horizontalOffset: Float = 0f

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet) {
        gradientColors = intArrayOf(ContextCompat.getColor(context, R.color.darkBackground), ContextCompat.getColor(context, R.color.linkBlue))

        gradientPaint = Paint().apply {
            isAntiAlias = true
        }
        gradientPaint.style = Paint.Style.FILL

        whitePaint = Paint().apply {
            color = Color.WHITE
        }
        whitePaint.style = Paint.Style.FILL
        whitePaint.isAntiAlias = true

        arcPaint = Paint().apply {
            this.color = ContextCompat.getColor(context, R.color.linkBlue)
        }
        arcPaint.style = Paint.Style.FILL
        arcPaint.isAntiAlias = true

        circleDiameter = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            320f,
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * Each wedge's oval is centered on a side edge at mid-height, with horizontal radius offset
     * and vertical radius 0.8 × offset. Sweeps 0–90° and 90–180° keep only the lower quadrant
     * facing inward. With offset 220 the left oval spans x −220..220 and the right one 860..1300,
     * centered on 1080.
     */
    override fun onDraw(canvas: Canvas) {
        // Gradient background
        canvas.drawRect(0f, 0f, width.toFloat(), height / 2f, gradientPaint)

        // White background
        canvas.drawRect(0f, height / 2f, width.toFloat(), height.toFloat(), whitePaint)

        // White circle
        canvas.drawCircle(width / 2f, height / 2f, circleDiameter / 2f, whitePaint)

        // Quarter-circle left
        canvas.drawArc(
            0f - horizontalOffset, height / 2f - horizontalOffset *0.8f - 1, horizontalOffset, height / 2f + horizontalOffset * 0.8f, 0f, 90f, true, arcPaint
        )

        // Quarter-circle right
        canvas.drawArc(
            circleDiameter + horizontalOffset, height / 2f - horizontalOffset * 0.8f - 1, width.toFloat() + horizontalOffset, height / 2f + horizontalOffset * 0.8f, 90f, 90f, true, arcPaint
        )
    }

    /**
     * Recomputes the offset and shader from the measured size on each measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: width 1080px and diameter 640px give an offset of 220px.
        horizontalOffset = (measuredWidth - circleDiameter) / 2f

        // The shader is rebuilt on every pass with a nonzero size, so it follows size changes.
        if (measuredWidth > 0 && measuredHeight > 0) {
            // The gradient runs vertically from the top to mid-height; CLAMP keeps the end color
            // past that point.
            gradientShader = LinearGradient(
                measuredWidth / 2f, 0F,
                measuredWidth / 2f, measuredHeight / 2f,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
            )

            // Apply gradient
            gradientPaint.shader = gradientShader
        }
    }
}
