package io.github.briromex.komadroid.ui.components

/** どのカメラのズームスライダーを開いているか */
enum class OpenZoomSliderState {
    /** 前面カメラ */
    FrontCameraZoom,

    /** 背面カメラ */
    BackCameraZoom
}
