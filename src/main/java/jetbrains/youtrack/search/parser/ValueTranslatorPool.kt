/*
 * Asks each injected ValueTranslator in turn to translate a value between locales. It returns the
 * first non-null answer, or null when none produces one.
 */
package jetbrains.youtrack.search.parser

import java.util.Locale

import jetbrains.youtrack.api.l10n.TranslatableEnum
import jetbrains.youtrack.api.search.ValueTranslator

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("valueTranslatorPool")
class ValueTranslatorPool {
  @Autowired(required = false)
  lateinit var translators: List<ValueTranslator>

  fun translateValue(value: Any, valueIdentifier: String?, fromLocale: Locale, locale: Locale, translatableEnums: Iterable<TranslatableEnum>): String? {
    var translate: String? = null
    // List order decides which translator wins when several could handle the value.
    for (translator in translators) {
      translate = translator.translateValue(value, valueIdentifier, fromLocale, locale, translatableEnums)
      if (translate != null) {
        // Stops at the first non-null result, so later translators are not consulted.
        break
      }
    }
    // Null means no translator handled the value, which is also the result for an empty list.
    return translate
  }
}
