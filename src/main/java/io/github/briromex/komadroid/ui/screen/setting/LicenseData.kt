package io.github.briromex.komadroid.ui.screen.setting

/** ライセンス表示。名前とライセンス */
internal data class LicenseData(val name: String, val license: String)
