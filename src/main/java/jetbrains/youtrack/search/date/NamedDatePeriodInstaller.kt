/*
 * Registers the name of every named date period as a keyword in the date-period prefix tree, and
 * registers them again when the application locale changes. install adds the names for the
 * application locale. toLocale removes the old locale's names and then adds the new locale's
 * names. Names in the default locale are added in every case, so they stay searchable alongside
 * any localized name.
 */
package jetbrains.youtrack.search.date

import java.util.Locale

import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.search.date.period.DatePeriodTreeKey
import jetbrains.youtrack.search.date.period.namedPeriodsContainer

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class NamedDatePeriodInstaller(@Autowired datePeriodTreeKey: DatePeriodTreeKey) :
        PrefixTreeInstaller<NamedDatePeriodFieldValue, NamedDatePeriodFieldValue>(datePeriodTreeKey), IPrefixTreeInstaller, ITranslator {

    override fun install() {
        addAll(XdApplicationMetaData.getLocale())
    }

    private fun addAll(locale: Locale) {
        val isDefaultLocale = localizationService.isDefaultLocale(locale)
        for (period in namedPeriodsContainer.periods) {
            // For a non-default locale, the localized name and the default name both point at the
            // period. For the default locale, only one entry is added.
            if (!isDefaultLocale) {
                val nameInCurrentLocale = period.getNameInLocale(locale)
                add(treeKey, nameInCurrentLocale, NamedDatePeriodFieldValue(period))
            }
            val nameInDefaultLocale = period.getNameInLocale(ILocalizer.DEFAULT_LOCALE)
            add(treeKey, nameInDefaultLocale, NamedDatePeriodFieldValue(period))
        }
    }

    private fun removeAll(locale: Locale) {
        val isDefaultLocale = localizationService.isDefaultLocale(locale)
        for (period in namedPeriodsContainer.periods) {
            if (!isDefaultLocale) {
                val nameInCurrentLocale = period.getNameInLocale(locale)
                remove(treeKey, nameInCurrentLocale, null)
            }

            val nameInDefaultLocale = period.getNameInLocale(ILocalizer.DEFAULT_LOCALE)
            remove(treeKey, nameInDefaultLocale, null)
        }
    }

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        localizationService.translationStatus = "Updating named date periods."
        // Removal must come first. removeAll also drops the default-locale names, so adding before
        // removing would delete the names that were just added.
        removeAll(fromLocale)
        addAll(toLocale)
    }

    override val ordinal get() = 100
}
