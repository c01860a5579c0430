/*
 * Supplies one message in both its default and its localized form.
 */
package jetbrains.youtrack.core.l10n

interface Localization {
    fun getDefaultMessage(): String

    fun getLocalizedMessage(): String
}
