package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

/**
 * The report settings of a board: which issues of a sprint its reports count (all, or those
 * matching subQuery), what the burndown shows and which fields hold the estimations it burns.
 */
class XdAgileReportSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAgileReportSettings>("AgileReportSettings", LegacyStoreContainer)

    val agile: XdAgile by xdParent(XdAgile::reportSettings)

    var subQuery by xdStringProp()

    var filterType: XdAgileReportFilterType? by xdLink0_1(XdAgileReportFilterType)

    var yAxis: XdBurndownYAxis by xdLink1(XdBurndownYAxis, "yAxis")

    var doNotUseBurndown by xdBooleanProp()

    /**
     * Deleting a field clears it from the settings.
     */
    var estimationPrototype: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, "estimationBurndownPrototype", onTargetDelete = OnDeletePolicy.CLEAR)

    var originalEstimationPrototype: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, "originalEstimationBurndownPrototype", onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * The query that limits the issues of the board's reports; null when all tasks are counted.
     */
    val issuesQuery: String?
        get() = if (filterType == XdAgileReportFilterType.QUERY) subQuery else null

    /**
     * New settings count all tasks and burn issue counts.
     */
    override fun constructor() {
        super.constructor()
        filterType = XdAgileReportFilterType.ALL_TASKS
        yAxis = XdBurndownYAxis.COUNT
    }
}
