/*
 * Turns Period values into text and text back into Periods. API and RAW levels render the period
 * as a plain minute count from workTimeSettings. Other levels format it through periodValueService
 * in a chosen locale. getValue parses text with workTimeSettings, and renderPeriod builds a Period
 * from minutes and passes it to the inherited render.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.common.AbstractFieldValueRenderer
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.timetracking.periodValueService
import jetbrains.youtrack.timetracking.workTimeSettings
import org.joda.time.Period

open class PeriodFieldValueRenderer(override val nullValue: String) : AbstractFieldValueRenderer() {

    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {

        // Only Period values are accepted; anything else throws IllegalArgumentException naming
        // its class.
        if (value !is Period) throw IllegalArgumentException("Value of type ${value.javaClass} is not supported")

        return if (detalizationLevel == DetalizationLevel.API || detalizationLevel == DetalizationLevel.RAW) {
            workTimeSettings.getMinutes(value).toString()
        } else {
            // PRIMITIVE_NO_LOCALIZATION uses ILocalizer.DEFAULT_LOCALE, and every other non-API
            // level uses the locale from the logged-in user's general profile.
            val locale = if (detalizationLevel == DetalizationLevel.PRIMITIVE_NO_LOCALIZATION) ILocalizer.DEFAULT_LOCALE
                         else userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).locale
            periodValueService.format(value, locale)
        }
    }


    fun getValue(value: String?): Period? {
        // Null text, empty text and text equal to nullValue all give null instead of being parsed.
        return if (value.isNullOrEmpty() || value == nullValue) null else workTimeSettings.parse(value)
    }

    /**
     *
     * @param periodInMinutes time interval in minutes
     */
    fun renderPeriod(periodInMinutes: Int?): String{
        // A null minute count is passed to render as null rather than converted to a Period.
        return render(if (periodInMinutes == null) null else workTimeSettings.getPeriod(periodInMinutes))
    }
}
