/*
 * Builds the license screen from a Scaffold whose top bar carries the license title. The padding
 * that Scaffold reserves for that bar is handed to LicenseScreenContent.
 */
package io.github.briromex.komadroid.ui.screen

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.briromex.komadroid.R
import io.github.briromex.komadroid.ui.screen.setting.LicenseScreenContent

/** ライセンス画面。タイトルバーとライセンス一覧 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicenseScreen() {
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(text = stringResource(R.string.screen_camera_setting_bottomsheet_other_license_title)) })
        }
    ) { innerPadding ->
        LicenseScreenContent(innerPadding)
    }
}
