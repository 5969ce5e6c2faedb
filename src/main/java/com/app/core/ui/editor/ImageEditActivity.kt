package com.app.core.ui.editor

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/** The image editor in its plainest form: it shows the image it is handed ("imageUri", a file path). */
class ImageEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or undecodable file gives a null bitmap, and the view stays empty; the extra
        // must be a file path.
        setContentView(ImageView(this).apply { setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("imageUri"))) })
    }
}
