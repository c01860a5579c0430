/*
 * Function object that takes no input and returns true on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

object TimeTrackingActivityRestDocClosure1x4x3x2 : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
