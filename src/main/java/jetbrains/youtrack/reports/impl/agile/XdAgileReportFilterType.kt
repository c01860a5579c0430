/*
 * Declares a persistent enum entity type stored as AgileReportFilterType in LegacyStoreContainer,
 * with two constants whose initialisation is delegated to separate closures.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdAgileReportFilterType(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdAgileReportFilterType>("AgileReportFilterType", LegacyStoreContainer) {
        /**
         * Each enumField registers one constant whose init closure runs when its entity is
         * created.
         */
        val ALL_TASKS by enumField(init = XdAgileReportFilterTypeCompanionALLTASKSClosure2)

        val QUERY by enumField(init = XdAgileReportFilterTypeCompanionQUERYClosure2)

    }
}
