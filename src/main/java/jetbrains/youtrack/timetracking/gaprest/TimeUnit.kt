/*
 * Represents a time-unit enum entity for REST, backed by an XdTimeUnit resolved through an entity
 * delegate.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.timetracking.persistence.XdTimeUnit

open class TimeUnit : EnumXdEntity() {
  open override val xdEntity: XdTimeUnit by entityDelegate()
}
