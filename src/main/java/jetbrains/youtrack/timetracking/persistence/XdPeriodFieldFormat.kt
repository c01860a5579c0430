/*
 * Declares a persistent enum entity type kept in the legacy store, with four constants (FULL,
 * DAYS_HOURS_MINUTES, HOURS_MINUTES, MINUTES), each created by enumField with its own init
 * closure.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdPeriodFieldFormat(entity: Entity) : XdEnumEntity(entity) {
  companion object : XdEnumEntityType<XdPeriodFieldFormat>("PeriodFieldFormat", LegacyStoreContainer) {
    val FULL by enumField(init = XdPeriodFieldFormatCompanionFULLClosure2)
    val DAYS_HOURS_MINUTES by enumField(init = XdPeriodFieldFormatCompanionDAYSHOURSMINUTESClosure2)
    val HOURS_MINUTES by enumField(init = XdPeriodFieldFormatCompanionHOURSMINUTESClosure2)
    val MINUTES by enumField(init = XdPeriodFieldFormatCompanionMINUTESClosure2)
  }
}
