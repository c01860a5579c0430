/*
 * A persistent enumeration of report calculation states, stored in the legacy store as entity type
 * "ReportState" with four named constants.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdReportState(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdReportState>("ReportState", LegacyStoreContainer) {
        val CALCULATING by enumField {}
        val ERROR by enumField {}
        val NEW by enumField {}
        val READY by enumField {}
    }
}
