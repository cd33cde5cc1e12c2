/*
 * Renders one entry of the license list as a full-width padded column, with the library name in a
 * title style above its license text in a body style.
 */
package io.github.briromex.komadroid.ui.screen.setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ライセンス一覧の一項目。名前とライセンス
 *
 * @param licenseData 表示するライセンス
 */
@Composable
internal fun LicenseItem(licenseData: LicenseData) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
    ) {
        Text(text = licenseData.name, style = MaterialTheme.typography.titleMedium)
        Text(text = licenseData.license, style = MaterialTheme.typography.bodyMedium)
    }
}
