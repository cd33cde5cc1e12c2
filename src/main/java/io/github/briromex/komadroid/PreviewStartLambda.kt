/*
 * Starts a camera preview from a triple of settings, SurfaceHolder and capture mode, and suspends
 * while frames are drawn to the holder's surface. It prepares the manager for the mode and sizes
 * the surface to the oriented capture resolution. It then builds a graphics processor on that
 * surface, fills the manager's shared preview texture fields if they are empty, and starts the
 * camera. Finally it runs the draw loop until the loop ends, fails or is cancelled, then destroys
 * the processor.
 */
package io.github.briromex.komadroid

import android.view.SurfaceHolder
import io.github.briromex.akaricore.graphics.AkariGraphicsProcessor
import io.github.briromex.akaricore.graphics.AkariGraphicsSurfaceTexture
import io.github.briromex.komadroid.tool.CameraSettingData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * プレビューを開始する lambda
 *
 * @param manager [KomaDroidCameraManager]
 */
internal class PreviewStartLambda(private val manager: KomaDroidCameraManager) : suspend (Triple<CameraSettingData?, SurfaceHolder?, KomaDroidCameraManager.CaptureMode>) -> Unit {

    override suspend fun invoke(triple: Triple<CameraSettingData?, SurfaceHolder?, KomaDroidCameraManager.CaptureMode>) {
        val (previewCameraSettingData, previewSurfaceHolder, mode) = triple
        // 撮影戦略立てる
        val cameraSettingData = previewCameraSettingData ?: return
        // A null setting or holder ends the call here, before any mode setup, processor or texture
        // is created.
        val surfaceHolder = previewSurfaceHolder ?: return
        when (mode) {
            KomaDroidCameraManager.CaptureMode.PICTURE -> manager.initPictureMode(cameraSettingData)
            KomaDroidCameraManager.CaptureMode.VIDEO -> manager.initVideoMode(cameraSettingData)
        }

        // SurfaceView からプレビューを出す
        val (width, height) = manager.getOrientatedResolution(cameraSettingData)

        // サーフェスビューのサイズを撮影解像度に変更する
        // こうすることで、カメラのプレビューの比率と SurfaceView の比率が合う
        surfaceHolder.setFixedSize(width, height)
        val surface = surfaceHolder.surface

        // 10bit HDR かどうか。録画モードかつ、設定項目が True のときのみ返す
        val is10bitHdr = mode == KomaDroidCameraManager.CaptureMode.VIDEO && cameraSettingData.isTenBitHdr


        // The texture is 10-bit only in VIDEO mode with the setting on, so PICTURE mode always
        // gets a non-10-bit texture.
        val graphicsProcessor = AkariGraphicsProcessor(
            surface = surface,
            width = width,
            height = height,
            isTenBitTexture = is10bitHdr
        )
        graphicsProcessor.prepare()

        // prepare() の後は、テクスチャ作成やプレビュー開始の途中でキャンセル・例外があっても finally で破棄する
        try {
            // テクスチャ作成
            if (manager.previewFrontCameraAkariSurfaceTexture == null) {
                // Textures already on the manager are kept instead of regenerated, since the
                // finally block only detaches them from GL and never clears the fields.
                manager.previewFrontCameraAkariSurfaceTexture = graphicsProcessor.genTextureId { textureId -> AkariGraphicsSurfaceTexture(textureId) }
            }
            if (manager.previewBackCameraAkariSurfaceTexture == null) {
                manager.previewBackCameraAkariSurfaceTexture = graphicsProcessor.genTextureId { textureId -> AkariGraphicsSurfaceTexture(textureId) }
            }

            // カメラ側に描画する SurfaceTexture がある場合は設定
            manager.previewFrontCameraAkariSurfaceTexture?.let { texture -> manager.setResolution(texture, cameraSettingData) }
            // Resolution is applied on every start, so reused textures also pick up the current
            // settings.
            manager.previewBackCameraAkariSurfaceTexture?.let { texture -> manager.setResolution(texture, cameraSettingData) }

            // プレビュー開始
            manager.startPreview()

            // CancellationException extends IllegalStateException, a RuntimeException, so it must
            // be caught first. Otherwise the clause below would swallow cancellation. Other
            // runtime errors are only logged, and invoke then returns normally after cleanup.
            try {
                // 毎フレーム同じ値を返して描画を続ける
                val loopContinueData = AkariGraphicsProcessor.LoopContinueData(true, 0L)
                // The same LoopContinueData instance is returned from every frame, so the loop
                // never ends on its own and only stops through cancellation or an exception.
                graphicsProcessor.drawLoop {
                    // プレビューを描画
                    manager.drawFrame(
                        textureRenderer = it,
                        frontSurfaceTexture = manager.previewFrontCameraAkariSurfaceTexture!!,
                        backCameraSurfaceTexture = manager.previewBackCameraAkariSurfaceTexture!!
                    )
                    loopContinueData
                }
            } catch (e: CancellationException) {
                // キャンセルはそのまま投げる
                throw e
            } catch (e: RuntimeException) {
                // OpenGL で例外が起きた
                e.printStackTrace()
            }
        } finally {
            // プレビュー終了
            withContext(NonCancellable) {
                // NonCancellable lets this suspending cleanup still run when the coroutine has
                // already been cancelled.
                graphicsProcessor.destroy {
                    // SurfaceTexture を GL から切り離す
                    manager.previewFrontCameraAkariSurfaceTexture?.detachGl()
                    manager.previewBackCameraAkariSurfaceTexture?.detachGl()
                }
            }
        }

    }
}
