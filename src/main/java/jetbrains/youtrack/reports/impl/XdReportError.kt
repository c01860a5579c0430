/*
 * A persistent enumeration of the ways a report can fail, stored in the legacy store as entity
 * type "ReportError" with four named constants.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdReportError(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdReportError>("ReportError", LegacyStoreContainer) {
        val INCORRECT_QUERY by enumField {}
        val INTERNAL by enumField {}
        val TOO_LONG by enumField {}
        val CALCULATION_ERROR by enumField {}
    }
}
