package common.util.core

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object FileUtil {
    /** The root of shared external storage, where the camera keeps its photo folder. */
    @Suppress("DEPRECATION")
    fun externalDir(): File = Environment.getExternalStorageDirectory()

    /** The file path behind a file:// or a media content:// uri; "" for none. */
    fun getPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0) ?: ""
            }
            return ""
        }
        return uri.path ?: ""
    }
}
