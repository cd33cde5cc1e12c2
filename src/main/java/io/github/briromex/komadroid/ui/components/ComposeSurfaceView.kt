/*
 * Wraps an Android SurfaceView so Compose screens can host it and hear about its surface
 * lifecycle. The view and its SurfaceHolder.Callback are built once in the AndroidView factory.
 * Each callback forwards to the newest lambdas through rememberUpdatedState, so a recomposition
 * with new handlers needs no new view.
 */
package io.github.briromex.komadroid.ui.components

import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Compose で [SurfaceView] を使う
 *
 * @param onSurfaceCreated Surface が作られたとき
 * @param onSurfaceChanged Surface のサイズが変わったとき。幅、高さ
 * @param onSurfaceDestroyed Surface が破棄されたとき
 */
@Composable
fun ComposeSurfaceView(
    modifier: Modifier = Modifier,
    onSurfaceCreated: (SurfaceHolder) -> Unit,
    onSurfaceChanged: (width: Int, height: Int) -> Unit,
    onSurfaceDestroyed: () -> Unit
) {
    // factory は一度しか呼ばれないので、コールバックからは常に最新の関数を呼ぶ
    val currentOnSurfaceCreated by rememberUpdatedState(onSurfaceCreated)
    val currentOnSurfaceChanged by rememberUpdatedState(onSurfaceChanged)
    val currentOnSurfaceDestroyed by rememberUpdatedState(onSurfaceDestroyed)

    AndroidView(
        modifier = modifier,
        factory = { context ->
            SurfaceView(context).apply {
                holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        currentOnSurfaceCreated(holder)
                    }

                    // Only the new width and height are forwarded, and the holder and pixel format
                    // are dropped. A caller that needs the holder must keep the one handed to
                    // onSurfaceCreated.
                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                        currentOnSurfaceChanged(width, height)
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        currentOnSurfaceDestroyed()
                    }
                })
            }
        }
    )
}
