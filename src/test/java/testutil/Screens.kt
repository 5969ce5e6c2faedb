/*
 * Saves a PNG of an activity's decor view, with an optional dialog's decor view drawn centred over
 * it, so screens can be inspected from tests.
 */
package testutil

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

/** Draws a screen, and the dialog over it if one is given, into target/screens/<name>.png. */
fun screenshot(activity: Activity, name: String, dialog: Dialog? = null) {
    val root = activity.window.decorView
    // Both sizes are clamped to at least 1, because createBitmap throws on a zero width or height,
    // as a view has before layout.
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    root.draw(canvas)
    dialog?.window?.decorView?.let { drawCentered(canvas, it, root) }
    File("target/screens").mkdirs()
    File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

private fun drawCentered(canvas: Canvas, view: View, root: View) {
    canvas.save()
    canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
    view.draw(canvas)
    canvas.restore()
}
