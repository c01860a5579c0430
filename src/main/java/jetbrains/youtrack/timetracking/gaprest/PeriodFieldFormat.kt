package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.timetracking.persistence.XdPeriodFieldFormat

/**
 * The REST view of a period format, backed by its XdPeriodFieldFormat enum entity.
 */
open class PeriodFieldFormat : EnumXdEntity() {
  open override val xdEntity: XdPeriodFieldFormat by entityDelegate()
}
