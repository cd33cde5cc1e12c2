/*
 * ホスト（Robolectric）の修理。アプリ本体ではない。
 * Robolectric の MediaRecorder の Surface は描けない（解放済み）ので、実機のエンコーダーの入力のように
 * 描けて読み出せる ImageReader の Surface を渡す。最後に準備された録画も覚える。
 * robolectric.properties の shadows= で全ての実行に登録する。
 */
package io.github.briromex.komadroid.host

import android.graphics.PixelFormat
import android.media.ImageReader
import android.media.MediaRecorder
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

@Implements(MediaRecorder::class)
class HostMediaRecorder : ShadowMediaRecorder() {

    /** 録画に描かれたフレーム */
    val frames: ImageReader by lazy { ImageReader.newInstance(videoWidth, videoHeight, PixelFormat.RGBA_8888, 2) }

    /**
     * Gives the reader's surface with no state check, whereas MediaRecorder.getSurface throws
     * IllegalStateException when called before prepare().
     */
    @Implementation
    override fun getSurface(): Surface = frames.surface

    @Implementation
    override fun prepare() {
        super.prepare()
        last = this
    }

    companion object {
        /** 最後に準備された MediaRecorder */
        @Volatile
        var last: HostMediaRecorder? = null
    }
}
