/*
 * Runs a CameraX capture screen. Once the preview view is laid out, it binds preview,
 * still-capture and frame-analysis use cases to the activity lifecycle. A shutter tap requests
 * storage permissions and then saves a PNG into an app folder on external storage. The save
 * callback hops to the UI thread, shows the photo, may rewrite it mirrored depending on device
 * maker and lens, and returns its path as the activity result before finishing. The lens and flash
 * fields are read by every rebind and capture, and a display listener keeps capture rotation in
 * step with the screen.
 */
package com.norrera.rryxiem.avwoev.picker

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.widget.ImageView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity

import app.common.ext.withPermission
import common.util.core.ClickUtil
import common.util.core.FileUtil
import common.util.core.ImageUtil
import common.util.core.PrefsUtil
import common.util.core.RoundTransform
import common.util.core.SettingsManager
import app.permission.request.PermissionRequestBuilder
import app.permission.request.PermissionResult

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComicCameraActivity : BaseActivity() {

    /**
     * Written on the capture executor thread by the save callback and then read on the UI thread
     * by showSavedImage. It falls back to a file Uri when CameraX reports none.
     */
    var savedUri: Uri? = null
    /**
     * Comes from the "isTake" extra. When true, the processed photo is also registered with
     * MediaStore and the media scanner before the result is returned.
     */
    private var takeMode = false
    private var preview: Preview? = null
    private lateinit var cameraExecutor: ExecutorService
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Starts on the front lens. switchCamera toggles it, and both takePhoto and
     * processAndReturnImage read it to decide mirroring.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Stays -1 until onPreviewLaidOut records the preview's display, so display changes before
     * layout match nothing.
     */
    private var displayId: Int = -1
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    /**
     * Filled by queryGalleryImages; only its first entry is used, as the gallery thumbnail.
     */
    private val imagePaths: MutableList<String> = ArrayList()

    /**
     * Observable, so every assignment, including the reset in initBundleData, refreshes the flash
     * icon. The view must already exist, so assign only after the layout is set.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.drawable.icon_guanbi else R.drawable.icon_dakai
        )
    }

    /**
     * Lazy because resources are unavailable before onCreate. For example, external dir /storage/x
     * and app name "Foo" give /storage/x/Foo.
     */
    private val appFolder by lazy {
        "${FileUtil.externalDir().path}/${resources.getString(R.string.app_name)}"
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit

        // Only the display hosting the preview matters. Updating targetRotation on the live use
        // case makes later captures follow the new orientation without rebinding.
        override fun onDisplayChanged(displayId: Int) {
            val preview = findViewById<PreviewView>(R.id.previewView) ?: return
            if (displayId == this@ComicCameraActivity.displayId) {
                Log.d(TAG, "Rotation changed: ${preview.display.rotation}")
                imageCapture?.targetRotation = preview.display.rotation
            }
        }
    }

    /**
     * Reached through post(), so the PreviewView is attached and its display is non-null when read
     * here.
     */
    private fun onPreviewLaidOut() {
        displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
        startCamera()
    }

    /**
     * A grant goes straight to capture; otherwise onPermissionFailed gets 1 when a rationale may
     * be shown, else 2.
     */
    private fun onPermissionResult(result: PermissionResult) {
        when {
            result.granted -> takePhoto()
            result.shouldShowRationale -> onPermissionFailed(1)
            else -> onPermissionFailed(2)
        }
    }

    /**
     * Runs on the main executor after the provider future completes. If get() fails, a toast is
     * shown and nothing is bound.
     */
    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }

        val metrics = DisplayMetrics().also {
            findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it)
        }
        val screenAspectRatio = chooseAspectRatio(metrics.widthPixels, metrics.heightPixels)
        val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation
        // Non-null here, since a successful get() above assigned it.
        val provider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // All three use cases ask for 1080x1920 and share the display rotation read at bind time.
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // The current flashMode field is copied in, so a lens switch keeps the user's flash
        // choice.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
            .also { it.setAnalyzer(cameraExecutor, ::analyze) }

        // Clearing earlier bindings first lets a lens switch replace the old use cases rather than
        // add to them.
        provider.unbindAll()

        // Binding failures are only logged, leaving the preview blank and imageCapture unbound.
        try {
            provider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalyzer)
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to bind use cases", e)
        }
    }

    /**
     * Every ImageProxy must be closed, or ImageAnalysis stops delivering new frames.
     */
    private fun analyze(image: ImageProxy) {
        val rotationDegrees = image.imageInfo.rotationDegrees
        image.close()
    }

    private fun onCloseClick(view: android.view.View) = finish()

    /**
     * Toggles between off and on and pushes the value to the live capture use case, so no rebind
     * is needed.
     */
    private fun onFlashClick(view: android.view.View) {
        withPermission {
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_ON
            } else {
                ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        PermissionRequestBuilder(this)
            .permissions(*permissions)
            .subscribe { onPermissionResult(it) }
    }

    private fun onPermissionFailed(type: Int) {
        when (type) {
            1 -> {
            }

            2 -> {
            }

            else -> Unit
        }
    }

    override fun initView() = Unit

    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera
    }

    /**
     * Order matters here. The gallery query must fill imagePaths before the thumbnail check below,
     * and the executor must exist before the posted layout callback binds the analyzer to it.
     */
    override fun initBundleData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        // The gallery is only read when read access is already granted; otherwise the thumbnail
        // stays empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            queryGalleryImages(this)
        }

        takeMode = intent.getBooleanExtra("isTake", false)
        val type = intent.getIntExtra("type", 1)

        // Counts activity openings but stops incrementing once the stored value reaches 10.
        val cameraDialogCount = PrefsUtil.getInt("comera_dialog_count")
        if (cameraDialogCount < 10) {
            PrefsUtil.putInt("comera_dialog_count", cameraDialogCount + 1)
        }

        // Single thread shared by frame analysis and photo-save callbacks; it is shut down in
        // onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        flashMode = ImageCapture.FLASH_MODE_OFF

        findViewById<PreviewView>(R.id.previewView).post { onPreviewLaidOut() }

        if (imagePaths.size > 0) {
            // The radius is converted with dpToPx, so 10 dp at density 2.0 gives 20.5 px.
            val transform = RoundTransform(this, dpToPx(this, 10))
            transform.setCorners(false, false, false, false)
            Glide.with(this)
                .load(imagePaths[0])
                .transform(transform)
                .into(findViewById<ImageView>(R.id.iv_gallery))
        }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener { onFlashClick(it) }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }

        ClickUtil.bind(findViewById(R.id.tv_switch_camera), object : ClickUtil.Listener {
            override fun onClick() {
                // Switching lenses is gated on camera permission; the shutter below is gated only
                // on storage permissions.
                withPermission(Manifest.permission.CAMERA) { switchCamera() }
            }
        })

        ClickUtil.bind(findViewById(R.id.iv_take_picture), object : ClickUtil.Listener {
            override fun onClick() {
                requestPermissions()
            }
        })
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        ProcessCameraProvider.getInstance(this).let { future ->
            future.addListener({ bindCamera(future) }, ContextCompat.getMainExecutor(this))
        }
    }

    /**
     * Flips between the default back and front selectors, then rebinds so the new lens takes
     * effect.
     */
    fun switchCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Compares the long-to-short screen ratio against 4:3 and 16:9 and returns the nearer one,
     * with ties going to 4:3. For example, 1080x2400 gives 2.222, which is 0.889 from 1.333 and
     * 0.444 from 1.778, so 16:9 wins.
     */
    private fun chooseAspectRatio(width: Int, height: Int): Int {
        val previewRatio = maxOf(width, height).toDouble() / minOf(width, height)
        val ratio4To3 = RATIO_4_3_VALUE
        val ratio16To9 = RATIO_16_9_VALUE
        return if (abs(previewRatio - ratio4To3) <= abs(previewRatio - ratio16To9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Undoes the executor, display-listener and EventBus setup made in initBundleData.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "111" -> if (!isFinishing) finish()
            else -> Unit
        }
    }

    /**
     * Queries every MediaStore image with full projection, no filter and default order. It keeps a
     * path when the lowercased text after its last dot is jpg, jpeg, png or bmp and the file
     * exists; for example, "/a/B.JPG" gives "jpg". Duplicates are dropped, keeping first-seen
     * order. It returns imagePaths itself, or null when the cursor is null or empty, leaving
     * imagePaths cleared.
     */
    fun queryGalleryImages(context: Context): List<String>? {
        imagePaths.clear()
        val resultPaths = ArrayList<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection: Array<String>? = null
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val sortOrder: String? = null
        val resolver = context.contentResolver
        val cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(dataColumn)
                // With no dot, lastIndexOf gives -1, so the whole path is taken as the extension
                // and normally fails the check.
                val extension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
                if (extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "bmp") {
                    val file = File(path)
                    if (file.exists()) {
                        resultPaths.add(path)
                    }
                }
            }
            for (path in resultPaths.distinct()) {
                imagePaths.add(path)
            }
            cursor.close()
            return imagePaths
        }
        cursor?.close()
        return null
    }

    fun dpToPx(context: Context, dp: Int): Float {
        // Adds a 0.5 rounding offset but returns a Float without truncating, so density 3.0 and 10
        // dp give 30.5.
        return (context.resources.displayMetrics.density * dp + 0.5f)
    }

    /**
     * Resolves the saved Uri to a file path, optionally rewrites the file in place mirrored, then
     * puts that path (a string, not a Uri) in the "imageUri" extra and finishes.
     */
    private fun processAndReturnImage(uri: Uri?) {
        val imagePath = FileUtil.getPathFromUri(this, uri)

        // Mirror the saved photo in place, depending on vendor and camera facing
        if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For this maker on Android Q and later, only back-lens photos are rewritten. The EXIF
            // rotation is baked in first, because decodeFile ignores EXIF orientation and the
            // re-encoded PNG carries no EXIF.
            val bitmap = BitmapFactory.decodeFile(imagePath)
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                val rotation = ImageUtil.readExifRotation(imagePath)
                val finalBitmap = if (rotation != 0) ImageUtil.rotateBitmap(bitmap, rotation) else bitmap
                // A horizontal flip by scaling x by -1; createBitmap with this matrix keeps the
                // result at the source's width and height.
                val matrix = Matrix().apply { postScale(-1f, 1f) }
                val mirrored =
                    Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.width, finalBitmap.height, matrix, true)
                if (!File(imagePath).exists()) {
                    File(imagePath).parentFile?.mkdirs()
                }
                val file = File(imagePath)
                try {
                    // Overwrites the original file as PNG, which is lossless, so the quality
                    // argument has no effect. Write errors are swallowed and the result is still
                    // returned.
                    FileOutputStream(file).use { output ->
                        if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, output)) {
                            output.flush()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            // For any other maker, only front-lens photos are flipped horizontally, with no EXIF
            // rotation applied.
            val bitmap = BitmapFactory.decodeFile(imagePath)
            val matrix = Matrix().apply { postScale(-1f, 1f) }
            val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (!File(imagePath).exists()) {
                File(imagePath).parentFile?.mkdirs()
            }
            val file = File(imagePath)
            try {
                FileOutputStream(file).use { output ->
                    if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, output)) {
                        output.flush()
                    }
                }
            } catch (e: Exception) {
            }
        }

        if (takeMode) {
            // MediaStore insertion is skipped for two makers on Android Q and later, but the scan
            // broadcast below is still sent for all.
            if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                !(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.ImageColumns.DATA, imagePath)
                    put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                }
                try {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                }
            }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imagePath")))
            val resultIntent = Intent().putExtra("imageUri", imagePath)
            setResult(RESULT_OK, resultIntent)
        } else {
            val resultIntent = Intent().putExtra("imageUri", imagePath)
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * Throws if called before bindCamera has created imageCapture, for example when the shutter is
     * tapped before the camera is ready.
     */
    private fun takePhoto() {
        val imageCaptureUseCase = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()

        // The horizontal reversal is the negation of the "camera_mirror" setting, whose default
        // depends on the lens. With nothing stored, back-lens photos are not reversed and
        // front-lens photos are.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !SettingsManager.getInstance().getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal = !SettingsManager.getInstance().getBoolean("camera_mirror", false)
        }

        if (!File(appFolder).exists()) {
            File(appFolder).mkdirs()
        }

        // Named by current epoch milliseconds, so two captures in the same millisecond would share
        // a file.
        val outputFile = File(appFolder, "${System.currentTimeMillis()}.png")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile)
            .setMetadata(metadata)
            .build()

        // Callbacks run on cameraExecutor, so any UI work must go through runOnUiThread.
        imageCaptureUseCase.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // Failures are only logged; the screen stays on the live preview.
                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    savedUri = if (outputFileResults.savedUri == null) {
                        Uri.fromFile(outputFile)
                    } else {
                        outputFileResults.savedUri
                    }
                    runOnUiThread { showSavedImage() }
                }
            }
        )
    }

    /**
     * Swaps the preview and controls for the captured image, then processes and returns it in the
     * same call, so the activity finishes right after starting the image load.
     */
    private fun showSavedImage() {
        findViewById<android.view.View>(R.id.previewView).visibility = android.view.View.GONE
        findViewById<android.view.View>(R.id.rl_take_picture).visibility = android.view.View.GONE
        findViewById<android.view.View>(R.id.iv_take_image_show).visibility = android.view.View.VISIBLE
        findViewById<android.view.View>(R.id.rl_setting_take_camera).visibility = android.view.View.GONE
        Glide.with(this).load(savedUri).into(findViewById<ImageView>(R.id.iv_take_image_show))
        processAndReturnImage(savedUri)
    }

    companion object {
        private const val TAG = "ComicCameraActivity"
        /**
         * Long-side over short-side ratios used by chooseAspectRatio: about 1.333 and 1.778.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }
}
