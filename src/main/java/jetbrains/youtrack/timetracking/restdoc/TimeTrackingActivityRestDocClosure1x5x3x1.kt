/*
 * Function object that takes no input and returns the IssueWorkItem class reference on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.reflect.KClass

object TimeTrackingActivityRestDocClosure1x5x3x1 : () -> KClass<*> {
  override fun invoke(): KClass<*> {
    return IssueWorkItem::class
  }
}
