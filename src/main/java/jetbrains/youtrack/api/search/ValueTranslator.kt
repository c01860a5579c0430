/*
 * Declares translating a single value between locales, given an optional value identifier and a
 * set of translatable enums.
 */
package jetbrains.youtrack.api.search

import java.util.Locale

import jetbrains.youtrack.api.l10n.TranslatableEnum

interface ValueTranslator {
  fun translateValue(value: Any, valueIdentifier: String?, fromLocale: Locale, locale: Locale, translatableEnums: Iterable<TranslatableEnum>): String?
}
