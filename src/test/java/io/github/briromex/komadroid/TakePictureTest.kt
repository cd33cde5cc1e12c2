/*
 * Takes a photo and inspects the saved file. After the shutter and its toast, exactly one
 * MediaStore row under Pictures/KomaDroid must exist, and its decoded JPEG is checked for size and
 * composite colours.
 */
package io.github.briromex.komadroid

import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore.MediaColumns.RELATIVE_PATH
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.host.KomaDroidHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

@RunWith(AndroidJUnit4::class)
class TakePictureTest : AppTest() {

    /** シャッターで合成した写真を向きに合った解像度の JPEG で Pictures/KomaDroid に保存し、トーストを出す */
    @Test
    fun shutterSavesCompositeJpeg() {
        val store = KomaDroidHost.registerMediaStore()
        launch()
        awaitFrame()
        button(5).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == text(R.string.screen_camera_picture) }
        val uri = store.rows.filterValues { it.getAsString(RELATIVE_PATH) == "Pictures/KomaDroid" }.keys.single()
        val jpeg = application.contentResolver.openInputStream(uri)!!.use(BitmapFactory::decodeStream)
        assert(jpeg.width == 1080 && jpeg.height == 1920)
        val corner = jpeg.getPixel(20, 20)
        val window = jpeg.getPixel(810, 480)
        // The corner (20, 20) shows the main camera and is not black. (810, 480) and (700, 300)
        // both fall in the window, so they match each other but not the corner.
        assert(!near(corner, Color.BLACK) && !near(corner, window) && near(window, jpeg.getPixel(700, 300)))
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16), ignores alpha, and calls
     * colours near when each channel differs by under 30, which allows for JPEG loss.
     */
    private fun near(a: Int, b: Int) = listOf(0, 8, 16).all { abs((a shr it and 255) - (b shr it and 255)) < 30 }
}
