/*
 * Shows a short toast of the screen_camera_picture string using the manager's context.
 */
package io.github.briromex.komadroid

import android.widget.Toast

/**
 * シャッターしたらトーストを出す
 *
 * @param manager [KomaDroidCameraManager]
 */
class ShowTakePictureToast(private val manager: KomaDroidCameraManager) {

    /** トーストを出す */
    fun show() {
        // Call this from a thread with a Looper, as Toast requires.
        Toast.makeText(manager.context, R.string.screen_camera_picture, Toast.LENGTH_SHORT).show()
    }

}
