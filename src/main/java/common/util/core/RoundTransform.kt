/*
 * Glide bitmap transformation that center-crops the input to the requested size and draws it
 * through a clamped bitmap shader as a rounded rectangle. It then paints full squares over the
 * chosen corners to cancel their rounding. The radius and corner flags go into the disk cache key,
 * equals and hashCode, so Glide caches each shape separately.
 */
package common.util.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation that rounds the image's corners by the given radius in px. setCorners
 * names the corners to leave square (left-top, right-top, left-bottom, right-bottom).
 */
class RoundTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    /**
     * Indexes run left-top, right-top, left-bottom, right-bottom. All false rounds every corner.
     */
    private var square = BooleanArray(4)

    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        square = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        val canvas = Canvas(result)
        // The shader maps source pixels one to one, because the result and the source have the
        // same size.
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        if (square[0]) canvas.drawRect(0f, 0f, radius, radius, paint)
        // With radius 20 on a 200 by 100 image, this fills x 180..200 and y 0..20, covering the
        // rounded corner with the same shader pixels.
        if (square[1]) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (square[2]) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (square[3]) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundTransform$radius${square.joinToString()}".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundTransform && other.radius == radius && other.square.contentEquals(square)

    override fun hashCode() = radius.hashCode() * 31 + square.contentHashCode()
}
