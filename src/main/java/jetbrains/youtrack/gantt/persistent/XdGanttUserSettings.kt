/*
 * Stores per-user, per-Gantt-chart settings, at present an optional scale, as one persistent
 * entity for each user and chart pair. Callers obtain it through findOrCreate rather than building
 * it directly, so both required links are always set when it is created.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlin.reflect.KProperty1

open class XdGanttUserSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdGanttUserSettings>("GanttUserSettings", LegacyStoreContainer) {
        /**
         * The composite index over user and gantt keeps the pair unique among settings entities,
         * so a lookup by both finds at most one.
         */
        override val compositeIndices: List<List<KProperty1<XdGanttUserSettings, *>>>
            get() = listOf(listOf(XdGanttUserSettings::user, XdGanttUserSettings::gantt))

        /**
         * Queries for the entity matching both user and gantt; if none exists, findOrNew creates
         * one and this block fills in both required links.
         */
        fun findOrCreate(user: XdUser, gantt: XdGantt): XdGanttUserSettings =
            XdGanttUserSettings.findOrNew(
                query((XdGanttUserSettings::user eq user) and (XdGanttUserSettings::gantt eq gantt))
            ) {
                this.user = user
                this.gantt = gantt
            }
    }

    /**
     * Deleting the user also deletes these settings.
     */
    var user by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * Paired with XdGantt.ganttUserSettings; deleting the chart cascades to its settings.
     */
    var gantt by xdLink1(XdGantt::ganttUserSettings, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * Optional, so the scale stays null until one is set.
     */
    var scale by xdLink0_1(XdGanttScale)
}
