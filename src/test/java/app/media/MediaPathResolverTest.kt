/*
 * Checks MediaPathResolver against the content provider registered for the authority "media". Each
 * test inserts rows whose DATA column holds a file path. A row's URI must then resolve to that
 * path, and every other input, null included, must come back as given.
 */
package app.media

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import media.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaPathResolverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = MediaPathResolver(app)
    private val images = Uri.parse("content://media/external/images/media")

    init {
        // Registration sits in init so the provider is in place before any test body inserts rows.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    /**
     * Returns the new row's URI as a string, for example ".../images/media/1" for the first
     * insert, since the provider appends the row count as the id.
     */
    private fun insert(path: String) = app.contentResolver.insert(images,
        ContentValues().apply { put(MediaStore.MediaColumns.DATA, path) }).toString()

    @Test
    fun mediaStoreUrisResolveToTheirOwnFilePaths() {
        val photo = insert("/sdcard/DCIM/photo.jpg")
        val clip = insert("/sdcard/Movies/clip.mp4")

        assertEquals("/sdcard/DCIM/photo.jpg", resolver.resolveMediaPath(photo))
        // The compat entry point must resolve row URIs the same way.
        assertEquals("/sdcard/Movies/clip.mp4", resolver.resolveMediaPathCompat(clip))
    }

    @Test
    fun anythingElseComesBackUnchanged() {
        insert("/sdcard/DCIM/photo.jpg")
        insert("/sdcard/DCIM/other.jpg")

        assertNull(resolver.resolveMediaPath(null))
        // Only rows 1 and 2 exist, so id 9 finds no row. The bare collection URI has no id, and
        // the other two are a plain path and a URI of another authority.
        for (path in listOf(
            "/sdcard/DCIM/photo.jpg",
            "content://contacts/people/1",
            "content://media/external/images/media/9",
            images.toString()
        )) {
            assertEquals(path, resolver.resolveMediaPath(path))
        }
    }
}
