/*
 * Singleton holding how work types are sorted: an optional linked sort property and a descending
 * flag, reached from XdWorkTimeSettings through its workTypeSorting link.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.singleton.XdSingletonEntityType

class XdWorkTypeSorting(entity: Entity) : XdEntity(entity) {

    companion object : XdSingletonEntityType<XdWorkTypeSorting>("WorkTypeSorting", LegacyStoreContainer) {
        /**
         * Left empty, so a new singleton starts with no sort property linked.
         */
        override fun XdWorkTypeSorting.initSingleton() {
        }
    }

    var property by xdLink0_1(XdWorkTypeSortingProperty)
    var desc: Boolean by xdBooleanProp()
}
