/*
 * Pairs a work type name with its minutes. The raw minutes are hidden from JSON and exposed as a
 * duration presentation, and the work type serves as id.
 */
package jetbrains.youtrack.reports.impl.time.gap.simple

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.DurationValuePresentation

open class WorkTypeDuration(
  open val workType : String,
  @JsonIgnore val minutes : Int
) : Entity() {

  override val id get() = workType

  override fun canAccess() = true

  open fun getDuration() = DurationValuePresentation(minutes)
}
