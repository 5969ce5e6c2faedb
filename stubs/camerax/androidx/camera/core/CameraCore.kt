/*
 * Stand-in for CameraX (androidx.camera:camera-core), which is not served here: only the members
 * ComicCameraActivity calls. It acts as a device whose preview shows nothing: a bound ImageCapture
 * writes a plain placeholder photo to the file it is given and reports success; analysis gets no
 * frames.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import java.io.File
import java.util.concurrent.Executor

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

class CameraSelector private constructor() {
    companion object {
        /**
         * Both selectors here are bare instances that pick no lens. In CameraX they select the
         * front and back camera.
         */
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector()
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

abstract class UseCase {
    var bound = false
}

class Preview private constructor() : UseCase() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    interface SurfaceProvider

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        /**
         * Rotation and resolution are ignored here. CameraX applies them to the preview's
         * configuration.
         */
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int) : UseCase() {
    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = this
        fun build() = ImageCapture(flashMode, rotation)
    }

    /** The "photo": a plain grey 480 x 640 PNG, written on the executor. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        // Metadata's isReversedHorizontal is never read, so the placeholder is never mirrored.
        // CameraX flips the saved image when that flag is set.
        executor.execute {
            if (!bound) {
                callback.onError(ImageCaptureException("Not bound to a valid Camera"))
                return@execute
            }
            try {
                val photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
                photo.eraseColor(Color.GRAY)
                options.file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Failed to write the photo", e))
            }
        }
    }

    companion object {
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    val imageInfo: ImageInfo
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) = Unit

    class Builder {
        fun setTargetResolution(size: Size) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }
}
