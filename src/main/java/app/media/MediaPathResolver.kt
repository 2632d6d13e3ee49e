package app.media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

class MediaPathResolver(
    private val context: Context
) {
    // region 内部工具

    // 查询单个列的值（仅当结果恰好一行时），并保证最终完成 close()
    private fun queryColumn(uri: Uri, column: String): String? {
        // Null contentResolver, null cursor or a row count other than one all yield null; use
        // closes the cursor either way.
        return context.contentResolver?.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.count == 1) {
                cursor.moveToFirst()
                cursor.getString(cursor.getColumnIndex(column))
            } else {
                null
            }
        }
    }
    // endregion

    // region 媒体查询

    // 只要获得可读取的绝对路径，就优先返回；若仅有 content URI，则维持原样
    fun resolveMediaPath(path: String?): String? {
        // Any exception thrown while parsing or querying returns the input path.
        return runCatching {
            if (path?.startsWith("content://media") == true) {
                val uri = Uri.parse(path)
                // A missing or null DATA value falls back to the original URI string.
                queryColumn(uri, MediaStore.MediaColumns.DATA) ?: path
            } else {
                path
            }
        }.getOrDefault(path)
    }

    fun resolveMediaPathCompat(path: String?): String? = resolveMediaPath(path)
    // endregion

    companion object
}
