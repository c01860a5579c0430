/*
 * Marker interface with no members, for exceptions that carry localized text.
 */
package jetbrains.youtrack.core.l10n

interface ILocalizedException
