/*
 * Shows every LicenseList entry in a lazy column, with a divider after each one. The inner padding
 * is applied as content padding, so the list scrolls beneath the surrounding bars.
 */
package io.github.briromex.komadroid.ui.screen.setting

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

/** ライセンス一覧画面 */
@Composable
internal fun LicenseScreenContent(innerPadding: PaddingValues) {
    LazyColumn(contentPadding = innerPadding) {
        items(LicenseList) { item ->
            LicenseItem(item)
            HorizontalDivider()
        }
    }
}
