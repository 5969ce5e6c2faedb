package common.util.core

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

object ImageUtil {
    /** The clockwise rotation, in degrees, that the photo's EXIF orientation asks for (0 when none). */
    fun readExifRotation(path: String): Int = try {
        // A file that cannot be read, or has no orientation, gives 0, so the photo is shown as
        // stored.
        ExifInterface(path).rotationDegrees
    } catch (e: Exception) {
        0
    }

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // At 90 or 270 degrees the result has its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
