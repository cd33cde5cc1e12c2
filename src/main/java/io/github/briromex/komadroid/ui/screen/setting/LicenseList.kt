package io.github.briromex.komadroid.ui.screen.setting

/** Apache License 2.0 */
private const val APACHE_LICENSE_2_0 = "Apache License 2.0"

/** アプリに入れているライブラリのライセンス一覧 */
internal val LicenseList: List<LicenseData> = listOf(
    LicenseData(name = "AndroidX Compose", license = APACHE_LICENSE_2_0),
    LicenseData(name = "AndroidX Compose Material3", license = APACHE_LICENSE_2_0),
    LicenseData(name = "AndroidX Activity", license = APACHE_LICENSE_2_0),
    LicenseData(name = "AndroidX Navigation", license = APACHE_LICENSE_2_0),
    LicenseData(name = "AndroidX Lifecycle", license = APACHE_LICENSE_2_0),
    LicenseData(name = "AndroidX DataStore", license = APACHE_LICENSE_2_0),
    LicenseData(name = "AndroidX Core", license = APACHE_LICENSE_2_0),
    LicenseData(name = "Kotlin Standard Library", license = APACHE_LICENSE_2_0),
    LicenseData(name = "kotlinx.coroutines", license = APACHE_LICENSE_2_0),
)
