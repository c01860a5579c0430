/*
 * Describes one available locale: its name, Locale value and community flag.
 */
package jetbrains.youtrack.core.l10n

import java.util.Locale

interface ILocaleEntrty {
    val name: String
    val locale: Locale
    val community: Boolean
}
