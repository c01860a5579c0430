/*
 * Predicate with no inputs that returns true on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

object ProjectTimeTrackingSettingsRestDocClosure1x1x4x1 : () -> Boolean {
  override fun invoke(): Boolean = true
}
