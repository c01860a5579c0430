/*
 * When the application starts, this Spring service applies a locale named by the
 * jetbrains.youtrack.locale configuration parameter. The value is matched against the locales the
 * localizer knows. A match is passed to the localization service, and a value with no match only
 * logs a warning.
 */
package jetbrains.youtrack.localization

import java.util.Locale

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.core.l10n.localizer

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class SystemPropertyLocaleConfigurator : AppLifecycleListener {

    override fun start() {
        // This is null when the parameter is not set, and then start does nothing.
        val localeProperty = ConfigurationParameter.getParameter("jetbrains.youtrack.locale")

        if (localeProperty != null) {
            // A locale matches if its language tag, with dashes turned into underscores, equals
            // the value ignoring case, so en_us matches en-US. It also matches if it equals the
            // value parsed by Locale.forLanguageTag. The first match in allLocales wins.
            val fromProperty = localizer.allLocales.filter {
                it.locale.toLanguageTag().replace("-", "_").equals(localeProperty, true) ||
                        it.locale == Locale.forLanguageTag(localeProperty)
            }.firstOrNull()
            if (fromProperty != null) {
                // on hosted instances the property only applies on the first run
                if (!ConfigurationUtil.isYoutrackHosted() || xdApplicationMetaData.isApplicationFirstRun) {
                    logger.info("Applying locale from system property: $localeProperty")
                    localizationService.changeLocale(fromProperty.locale)
                }
            } else {
                logger.warn("Requested locale $localeProperty is not supported and will be ignored")
            }

        }
    }
    companion object: KLogging()
}
