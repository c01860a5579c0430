/*
 * A date period with a localization key and an ordinal. The ordinal sets the sort order, and the
 * key is resolved to a display name through the localizer.
 */
package jetbrains.youtrack.search.date.period

import java.util.Locale
import java.util.TimeZone

import jetbrains.charisma.parser.date.AbstractDatePeriod
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.XdApplicationMetaData

abstract class NamedDatePeriod(
        private val localizationId: String?, private val ordinal: Int) : AbstractDatePeriod(), Comparable<NamedDatePeriod> {

    override fun getName(zone: TimeZone): String {
        // The zone argument is ignored, and the name is taken in the application-wide locale.
        return getNameInLocale(XdApplicationMetaData.locale);
    }

    override fun compareTo(other: NamedDatePeriod): Int {
      // A lower ordinal sorts first. Plain subtraction does not overflow for the 0 to 23 ordinals
      // used in DatePeriodsConfiguration.
      return ordinal - other.ordinal
    }

    fun getNameInLocale(locale: Locale): String {
        // A period with no localization key gets an empty name instead of a lookup.
        if (localizationId == null) {
            return ""
        }
        return localizer.getMsgInLocale(localizationId, locale)
    }
}
