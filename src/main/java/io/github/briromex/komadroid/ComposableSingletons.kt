/*
 * Keeps two composable lambdas as single shared instances: one shows the main screen, and the
 * other runs that same lambda inside the app theme.
 */
package io.github.briromex.komadroid

import androidx.compose.runtime.Composable
import io.github.briromex.komadroid.ui.screen.MainScreen
import io.github.briromex.komadroid.ui.theme.KomaDroidTheme

object ComposableSingletons {
    internal val mainScreenContent: @Composable() () -> Unit = { MainScreen() }
    internal val themedContent: @Composable() () -> Unit = { KomaDroidTheme(content = mainScreenContent) }
}
