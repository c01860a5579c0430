package jetbrains.youtrack.timetracking.persistence

import java.util.Locale
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp

/**
 * A type of work item (development, testing...). Types with autoAttached set are added to the
 * time tracking settings of every project; ordinal keeps the order in which types are listed.
 */
class XdWorkItemType(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdWorkItemType>("WorkItemType", LegacyStoreContainer) {
        private const val NO_TYPE_KEY = "WorkItemType.No_type"

        /**
         * Message ids of the types the application creates by default.
         */
        val defaultTypeNamesIds = listOf(
            "WorkItemType.Development",
            "WorkItemType.Testing",
            "WorkItemType.Documentation"
        )

        /**
         * The name shown for work items without a type.
         */
        val emptyValue: String get() = localizer.localizedMsg(NO_TYPE_KEY)

        fun emptyValue(locale: Locale): String = localizer.getMsgInLocale(NO_TYPE_KEY, locale)

        fun getDefaultTypeNames(): List<String> = defaultTypeNamesIds.map { localizer.localizedMsg(it) }

        fun tryFindByName(name: String): XdWorkItemType? = filter { it.name eq name }.firstOrNull()
    }

    var name by xdRequiredStringProp(unique = true, trimmed = true)

    var autoAttached by xdBooleanProp()

    var ordinal by xdIntProp()

    /**
     * The time tracking settings of the projects that use this type.
     */
    val usages: XdMutableQuery<XdTimeTrackingSettings> by xdLink0_N(XdTimeTrackingSettings::workItemTypes)
}
