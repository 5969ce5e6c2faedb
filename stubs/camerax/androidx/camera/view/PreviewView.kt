/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view), which is not served here; see
 * stubs/camerax/androidx/camera/core/CameraCore.kt. The preview shows nothing.
 */
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}
}
