/*
 * Settings that hold an import folder path.
 */
package jetbrains.jetpass.api.settings

interface ImportSettings : Settings {
    val importFolder: String?
}
