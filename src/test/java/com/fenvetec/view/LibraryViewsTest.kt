/*
 * Exercises two custom views on a plain Activity. RulerView's readouts follow a touch drag
 * measured in tick spacings, and it draws into a bitmap through a wrapped SurfaceHolder.
 * GradientTextView's paint gains or loses a LinearGradient shader as setTypee switches between 1
 * and 2.
 */
package com.fenvetec.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class LibraryViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds a single-pointer event with equal down and event times and meta state 0, and sends it
     * straight to onTouchEvent, bypassing dispatch.
     */
    private fun touch(view: RulerView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun draggingTheRulerLinesMovesTheirReadOutsByTheDistanceDragged() {
        val ruler = RulerView(activity)
        activity.setContentView(ruler)
        // Robolectric's surface hands out no canvas; this one draws into a bitmap.
        val surface = ruler.holder
        // Sized to the ruler's own viewWidth and viewHeight, so every frame drawn fits the bitmap.
        val frame = Bitmap.createBitmap(ruler.viewWidth, ruler.viewHeight, Bitmap.Config.ARGB_8888)
        // Every other SurfaceHolder call goes to the real holder; posting a frame does nothing.
        ruler.holder = object : SurfaceHolder by surface {
            override fun lockCanvas() = Canvas(frame)
            override fun unlockCanvasAndPost(canvas: Canvas) = Unit
        }
        // Started by hand with the wrapped holder. Once maxX is positive, a frame has been laid
        // out and the drag measurements are in place.
        ruler.surfaceCreated(ruler.holder)
        waitFor("the first frame") { ruler.maxX > 0 }

        // The drag starts at offsetX on both axes and moves 20 x-ticks and 35 y-ticks, so the
        // readouts should be 20 and 35.
        val start = ruler.offsetX
        touch(ruler, MotionEvent.ACTION_DOWN, start, start)
        touch(ruler, MotionEvent.ACTION_MOVE, start + 20 * ruler.tickSpacingX, start + 35 * ruler.tickSpacingY)
        touch(ruler, MotionEvent.ACTION_UP, start + 20 * ruler.tickSpacingX, start + 35 * ruler.tickSpacingY)
        assertEquals(20, ruler.valueX)
        assertEquals(35, ruler.valueY)
    }

    @Test
    fun gradientTextViewPaintsTheRainbowAfterTypeOneAndClearsItWithTypeTwo() {
        val text = GradientTextView(activity, null)
        text.text = "渐变文字"
        activity.setContentView(FrameLayout(activity).apply { addView(text) })
        ShadowLooper.idleMainLooper()

        // Type 1 sets a LinearGradient on the paint; type 2 must replace it with some other shader
        // or none.
        text.setTypee(1)
        assertTrue(text.paint.shader is LinearGradient)
        text.setTypee(2)
        assertFalse(text.paint.shader is LinearGradient)
    }
}
