// Stand-in for the xinlan editor's text sticker (library not available here): centred text with a
// dashed editing frame; no dragging, scaling or rotating.
package com.xinlan.imageeditlibrary.editimage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

class TextStickerView(context: Context) : View(context) {
    private val dp = resources.displayMetrics.density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics)
    }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * dp
        pathEffect = DashPathEffect(floatArrayOf(8 * dp, 4 * dp), 0f)
    }
    private val bounds = Rect()
    private var text = ""
    private var frameShown = true

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    fun setTypeFace(typeface: Typeface) {
        textPaint.typeface = typeface
        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    /** Hides the editing frame, so a snapshot holds the text only. */
    fun setGone() {
        frameShown = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (text.isEmpty()) return
        val cx = width / 2f
        val baseline = height / 2f - (textPaint.ascent() + textPaint.descent()) / 2
        canvas.drawText(text, cx, baseline, textPaint)
        if (frameShown) {
            textPaint.getTextBounds(text, 0, text.length, bounds)
            bounds.offset((cx - bounds.exactCenterX()).toInt(), baseline.toInt())
            val pad = 8 * dp
            canvas.drawRect(bounds.left - pad, bounds.top - pad, bounds.right + pad, bounds.bottom + pad, framePaint)
        }
    }
}
