/*
 * A stored enum with three report scales: day, week and month. Each value keeps a localization key
 * in its entity, and localizedName turns that key into a display string through the localizer.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.xdStringProp

class XdTimeSheetReportScale(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdTimeSheetReportScale>("TimeSheetReportScale", LegacyStoreContainer) {
        private const val wtLocalizationId = "youtrack.reports.timeSheet.scale.day"
        private const val waLocalizationId = "youtrack.reports.timeSheet.scale.week"
        private const val wadLocalizationId = "youtrack.reports.timeSheet.scale.month"

        /**
         * Each initializer stores its key in the localizationId property of that enum value.
         */
        val DAY by enumField { localizationId = wtLocalizationId }
        val WEEK by enumField { localizationId = waLocalizationId }
        val MONTH by enumField { localizationId = wadLocalizationId }
    }

    private var localizationId by xdStringProp()

    /**
     * Null when no key is stored, otherwise the localizer's message for that key.
     */
    val localizedName: String? get() = localizationId?.let { localizer.localizedMsg(it) }
}
