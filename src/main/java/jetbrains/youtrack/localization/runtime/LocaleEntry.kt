/*
 * Data record of a name, a Locale and a community flag (false by default), implementing
 * ILocaleEntrty.
 */
package jetbrains.youtrack.localization.runtime

import java.util.Locale

import jetbrains.youtrack.core.l10n.ILocaleEntrty

data class LocaleEntry(override val name: String, override val locale: Locale, override val community: Boolean = false) :
  ILocaleEntrty
