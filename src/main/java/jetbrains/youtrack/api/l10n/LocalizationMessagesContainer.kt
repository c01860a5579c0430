/*
 * Marker interface with no members; the getId extension functions are declared on it.
 */
package jetbrains.youtrack.api.l10n

@Suppress("unused")
interface LocalizationMessagesContainer
