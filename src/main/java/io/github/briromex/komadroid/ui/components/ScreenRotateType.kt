package io.github.briromex.komadroid.ui.components

/** スクリーン回転タイプ */
enum class ScreenRotateType {
    /** 禁止 */
    BlockRotationRequest,

    /** 端末に従う */
    UnLockScreenRotation,

    /** 固定 */
    LockScreenRotation
}
