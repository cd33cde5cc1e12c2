/*
 * Draws one frame from the record-side front and back SurfaceTextures with isRecording set to
 * true. Both record textures must already be set on the manager, or the !! throws
 * NullPointerException.
 */
package io.github.briromex.komadroid

import io.github.briromex.akaricore.graphics.AkariGraphicsTextureRenderer

/**
 * 写真撮影時に録画用の SurfaceTexture を描画する lambda
 *
 * @param manager [KomaDroidCameraManager]
 */
internal class AwaitTakePictureLambda(private val manager: KomaDroidCameraManager) : suspend (AkariGraphicsTextureRenderer) -> Unit {
    override suspend fun invoke(textureRenderer: AkariGraphicsTextureRenderer) {
        manager.drawFrame(
            textureRenderer = textureRenderer,
            frontSurfaceTexture = manager.recordFrontCameraAkariSurfaceTexture!!,
            backCameraSurfaceTexture = manager.recordBackCameraAkariSurfaceTexture!!,
            isRecording = true
        )
    }
}
