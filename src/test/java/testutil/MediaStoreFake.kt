package testutil

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric

/**
 * The device's media store, which Robolectric lacks: keeps the rows inserted into it and lists
 * them in insert order (as MediaStore does without a sort order). install() registers a new one.
 */
class MediaStoreFake : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copied, so a caller changing its ContentValues afterwards doesn't alter the stored row.
        rows.add(ContentValues(values))
        // Ids are 1-based insert positions: the third insert gives .../3, the same _id that query
        // reports for that row.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf("_id", "_data", "mime_type")).apply {
            // Every row is returned whatever the projection, selection or sort; only _id, _data
            // and mime_type are columns.
            rows.forEachIndexed { i, row -> addRow(arrayOf(i + 1, row.getAsString("_data"), row.getAsString("mime_type"))) }
        }

    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and always report 0 rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install(): MediaStoreFake = Robolectric.setupContentProvider(MediaStoreFake::class.java, MediaStore.AUTHORITY)
    }
}
