/*
 * Persisted enum of time-report grouping kinds with four entries, each storing a localization key
 * that localizedName resolves through the localizer.
 */
package jetbrains.youtrack.reports.impl.time

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.xdStringProp

class XdTimeReportGroupType(entity: Entity) : XdEnumEntity(entity) {
    /**
     * Entries are stored under the "GroupByTypes" entity type in LegacyStoreContainer, and each
     * enumField block fills in that entry's localizationId.
     */
    companion object : XdEnumEntityType<XdTimeReportGroupType>("GroupByTypes", LegacyStoreContainer) {
        private const val wtLocalizationId = "youtrack.reports.time.group_by.work_type"
        private const val waLocalizationId = "youtrack.reports.time.group_by.work_author"
        private const val wadLocalizationId = "youtrack.reports.time.group_by.work_author_and_date"
        private const val piLocalizationId = "youtrack.reports.time.group_by.parent_issue"

        val WORK_TYPE by enumField {
            localizationId = wtLocalizationId
        }

        val WORK_AUTHOR by enumField {
            localizationId = waLocalizationId
        }

        val WORK_AUTHOR_AND_DATE by enumField {
            localizationId = wadLocalizationId
        }

        val PARENT_ISSUE by enumField {
            localizationId = piLocalizationId
        }
    }

    private var localizationId by xdStringProp()

    /**
     * If a key is stored, the localized message is returned; if localizationId is null, the
     * entry's name is returned.
     */
    val localizedName: String
        get() = localizationId?.let { localizer.localizedMsg(it) } ?: name
}
