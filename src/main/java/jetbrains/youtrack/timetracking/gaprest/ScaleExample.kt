/*
 * Holds an optional id, minute counts with and without scale, and period strings with and without
 * scale, served through the delegate-based resource base class.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.gap.resource.metadata.DelegateProvider

open class ScaleExample(
  val _id: String? = null,

  open val minutes: Int? = null,

  open val minutesWithScale: Int? = null,

  open val newPeriodWithScale: String? = null,

  open val newPeriodWithoutScale: String? = null
) : DelegateProvider<ScaleExample>() {
  /**
   * Reading id throws a NullPointerException when the object was built without an _id.
   */
  open override val id: String
    get() = _id!!


  override fun canAccess(): Boolean {
    return true
  }
}
