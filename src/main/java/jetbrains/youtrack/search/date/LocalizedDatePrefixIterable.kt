/*
 * Feeds the generic date-prefix parser the localized words for year, month, day, the date-time
 * separator, hour, minute and second, and wraps each parsed date literal as a period field value.
 */
package jetbrains.youtrack.search.date

import jetbrains.youtrack.core.l10n.getLocalizer

open class LocalizedDatePrefixIterable : DatePrefixIterable<DateLiteralPeriodFieldValue>() {
    override fun initialize() {
        // The localizer is fetched once here, but each message is looked up only when its lambda
        // is invoked.
        getLocalizer().let {
            initialize(
                    { it.localizedMsgInServerLocale("DateFormatPresentations.year") },
                    { it.localizedMsgInServerLocale("DateFormatPresentations.month") },
                    { it.localizedMsgInServerLocale("DateFormatPresentations.day") },
                    { it.localizedMsgInServerLocale("DateFormatPresentations.date_time_separator") },
                    { it.localizedMsgInServerLocale("DateFormatPresentations.hour") },
                    { it.localizedMsgInServerLocale("DateFormatPresentations.minute") },
                    { it.localizedMsgInServerLocale("DateFormatPresentations.second") }
            )
        }
    }

    override fun getValue(data: DateLiteral) = DateLiteralPeriodFieldValue(data)
    /**
     * Each literal yields exactly one descendant, built the same way as in getValue.
     */
    override fun getDescendantValues(data: DateLiteral) = sequenceOf(DateLiteralPeriodFieldValue(data))
}
