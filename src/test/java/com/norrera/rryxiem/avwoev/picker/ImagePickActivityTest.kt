/*
 * Drives the image picker under Robolectric with native graphics, against a MediaStoreFake filled
 * with real PNG files, and follows a pick into the screen the picker opens next. The helpers build
 * a picker, find a grid cell by adapter position after draining the main looper, and read a cell's
 * tick from the visibility of its check view. Adapter position 0 holds the camera tile, so gallery
 * images start at position 1, newest first.
 */
package com.norrera.rryxiem.avwoev.picker

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.core.ui.editor.ImageEditActivity
import com.mh.battery.sydcgj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testutil.MediaStoreFake
import testutil.waitFor
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagePickActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A gallery image: a file of the given size, registered with the media store. */
    private fun galleryImage(name: String, width: Int): String {
        val file = File(Environment.getExternalStorageDirectory(), name)
        // The bitmap is always 10 pixels high and width pixels wide, so the tests tell images
        // apart by width; the bytes are PNG whatever the name's extension.
        file.outputStream().use { Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Only the file path goes into the DATA column, and the picker's entries carry that path
        // as their url.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, file.path) })
        return file.path
    }

    /**
     * The type extra 1 is expected to reach the editor unchanged.
     */
    private fun openPicker(): ImagePickActivity =
        Robolectric.buildActivity(ImagePickActivity::class.java, Intent().putExtra("type", 1)).setup().get()

    private fun cell(picker: ImagePickActivity, position: Int): View {
        // Draining the looper first lets the grid lay out pending changes; an unlaid position
        // gives a null holder and the !! throws.
        ShadowLooper.idleMainLooper()
        return picker.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun isChecked(picker: ImagePickActivity, position: Int) =
        cell(picker, position).findViewById<View>(R.id.tv_pick_check).visibility == View.VISIBLE

    @Test
    fun listsNewestFirstAndHandsThePickToTheEditor() {
        MediaStoreFake.install()
        // Registered oldest first, with widths 11, 12 and 13.
        val paths = listOf(galleryImage("a.png", 11), galleryImage("b.jpg", 12), galleryImage("c.png", 13))
        val picker = openPicker()
        // Dropping the camera tile leaves c, b, a, which is the reverse of paths.
        assertEquals(paths.reversed(), picker.imageAdapter!!.data.drop(1).map { it.url })

        picker.findViewById<View>(R.id.tv_sure).performClick()
        // With nothing ticked, confirming only shows the no-photo toast; nothing is started, so
        // the next started activity below is the editor.
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())

        // Position 2 is the second newest image, b.jpg, which is paths[1] and 12 pixels wide.
        cell(picker, 2).findViewById<View>(R.id.item_image_pick).performClick()
        assertEquals(listOf(false, true, false), listOf(1, 2, 3).map { isChecked(picker, it) })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the double-tap guard
        picker.findViewById<View>(R.id.tv_sure).performClick()

        val started = shadowOf(picker).nextStartedActivity
        assertEquals(ImageEditActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("type", 0))
        assertEquals(paths[1], started.getStringExtra("imageUri"))
        assertTrue(picker.isFinishing)
        // The editor is built from the very intent the picker sent, so a width of 12 proves it
        // loaded b.jpg.
        val editor = Robolectric.buildActivity(ImageEditActivity::class.java, started).setup().get()
        val shown = editor.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        assertEquals(12, (shown.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun cameraTileTakesAPhotoThatTheGridSelects() {
        MediaStoreFake.install()
        // One gallery image exists before the photo, so the photo has to land ahead of it at
        // position 1.
        galleryImage("old.png", 11)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picker = openPicker()
        cell(picker, 0).findViewById<View>(R.id.iv_preview).performClick()
        // Request code 1 is kept so the camera's answer can be routed back to this request below.
        val request = shadowOf(picker).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        assertEquals(ComicCameraActivity::class.java.name, request.intent.component!!.className)

        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, request.intent).setup().get()
        ShadowLooper.idleMainLooper()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // waitFor polls until the camera screen finishes; its result code and intent are read only
        // after that.
        waitFor("the photo") { camera.isFinishing }
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.iv_take_image_show).visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val photo = shadowOf(camera).resultIntent.getStringExtra("imageUri")!!
        // The saved photo is 480 pixels wide, unlike the 11 pixel gallery image.
        assertEquals(480, BitmapFactory.decodeFile(photo).width)

        // The camera's own result intent is handed back to the picker as the answer to the
        // request.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The new photo comes first after the camera tile and is already ticked, and the confirm
        // button reads next step.
        assertEquals(photo, picker.imageAdapter!!.data[1].url)
        assertTrue(isChecked(picker, 1))
        assertEquals("下一步", picker.findViewById<TextView>(R.id.tv_sure).text.toString())
    }
}
