/*
 * Builds the Other tab of the settings as four ClickSettingItem rows. The license row asks the
 * caller to navigate through onNavigation. The privacy policy and source code rows open their
 * addresses with an ACTION_VIEW intent through the private Context.openUrl extension. The last row
 * shows the app's version name and has no click handler.
 */
package io.github.briromex.komadroid.ui.screen.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.github.briromex.komadroid.R
import io.github.briromex.komadroid.ui.components.ClickSettingItem
import io.github.briromex.komadroid.ui.screen.MainScreenNavigation

/** プライバシーポリシーのアドレス */
private const val PRIVACY_POLICY_URL = "https://example.com/komadroid/privacy-policy"

/** ソースコードのアドレス */
private const val SOURCE_CODE_URL = "https://example.com/komadroid/source"

/**
 * その他の設定。ライセンス、プライバシーポリシー、ソースコード、バージョン
 *
 * @param onNavigation 他の画面に遷移するとき
 */
@Composable
fun OtherSetting(onNavigation: (MainScreenNavigation) -> Unit) {
    val context = LocalContext.current
    // アプリのバージョン名。動いている間は変わらない
    val versionName = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Navigation is left to the caller: this row only passes
        // MainScreenNavigation.LicenseScreen to onNavigation.
        ClickSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_other_license_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_other_license_description),
            onClick = { onNavigation(MainScreenNavigation.LicenseScreen) }
        )
        ClickSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_other_privacy_policy_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_other_privacy_policy_description),
            onClick = { context.openUrl(PRIVACY_POLICY_URL) }
        )
        ClickSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_other_source_code_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_other_source_code_description),
            onClick = { context.openUrl(SOURCE_CODE_URL) }
        )
        // バージョンは押しても何もしない
        ClickSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_other_version_title),
            description = versionName
        )
    }
}

/**
 * アドレスをブラウザ等で開く
 *
 * @param url 開くアドレス
 */
private fun Context.openUrl(url: String) {
    // The intent carries only the action and the parsed Uri, so the system picks the activity that
    // handles the view. It is started from the Context taken from LocalContext in OtherSetting.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
