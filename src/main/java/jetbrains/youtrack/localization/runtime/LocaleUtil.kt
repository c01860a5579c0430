package jetbrains.youtrack.localization.runtime

import com.google.gwt.i18n.client.PluralRule

import java.util.Locale

import jetbrains.youtrack.core.l10n.ILocalizer

import mu.KLogging

object LocaleUtil : KLogging() {
  @JvmOverloads
  fun getPluralRules(locale: Locale? = ILocalizer.DEFAULT_LOCALE): PluralRule? {
    // load a class with name like 'com.google.gwt.i18n.client.impl.plurals.DefaultRule_en_ca'
    // going from exact match to less specific languages
    val classLoader = LocaleUtil::class.java.classLoader
    var pluralRuleClass: Class<*>
    try {
      // Tries the language plus country first, then the language alone; the language is
      // lower-cased with the root locale, and so is the country.
      pluralRuleClass = classLoader.loadClass("com.google.gwt.i18n.client.impl.plurals.DefaultRule_" + locale!!.language.toLowerCase(
        Locale.ROOT
      ) + "_" + locale.country.toLowerCase(java.util.Locale.ROOT))
    } catch (ex1: ClassNotFoundException) {
      try {
        pluralRuleClass =
          classLoader.loadClass("com.google.gwt.i18n.client.impl.plurals.DefaultRule_" + locale!!.language.toLowerCase(
            java.util.Locale.ROOT
          ))
      } catch (ex2: ClassNotFoundException) {
        // Falls back to the default locale; if the default locale also has no class, an exception
        // is thrown instead of recursing forever.
        if (locale != ILocalizer.DEFAULT_LOCALE) {
          return getPluralRules()
        }
        logger.error("Plural rules not found for the default locale '" + ILocalizer.DEFAULT_LOCALE + "'.")
        throw RuntimeException("No plural rules class found for the default locale " + ILocalizer.DEFAULT_LOCALE)
      }
    }
    try {
      // Returns null only when the class exists but cannot be instantiated or accessed.
      return pluralRuleClass.newInstance() as PluralRule
    } catch (e: InstantiationException) {
      logger.error("Can't instantiate plural rules class for locale '$locale'.", e)
    } catch (e: IllegalAccessException) {
      logger.error("Can't access plural rules class for locale '$locale'.", e)
    }
    return null
  }
}
