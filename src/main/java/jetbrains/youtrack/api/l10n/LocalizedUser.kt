/*
 * Single-method contract: localize() takes no arguments and returns nothing.
 */
package jetbrains.youtrack.api.l10n

interface LocalizedUser {
    fun localize()
}
