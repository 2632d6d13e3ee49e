/*
 * Stand-in for the phone's media store, which Robolectric does not have: a content provider for
 * the authority "media" that keeps the rows inserted into it. A run registers it with
 * Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media").
 */
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class MediaStoreProvider : ContentProvider() {
    private val rows = ArrayList<ContentValues>()

    override fun onCreate() = true

    /** Keeps the row and hands back its URI: the given URI with the row's id appended. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(ContentValues(values))
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    /** A row's URI answers with that row, if it is kept; any other URI answers with every row. */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        val columns = projection ?: emptyArray()
        val id = uri.lastPathSegment?.toIntOrNull()
        val answered = if (id == null) rows else listOfNotNull(rows.getOrNull(id - 1))
        return MatrixCursor(columns).apply {
            answered.forEach { row -> addRow(columns.map { row.get(it) }) }
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
