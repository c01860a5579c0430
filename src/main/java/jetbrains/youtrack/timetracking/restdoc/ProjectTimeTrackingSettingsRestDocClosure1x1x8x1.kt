/*
 * Constant predicate whose invoke returns true on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

object ProjectTimeTrackingSettingsRestDocClosure1x1x8x1 : () -> Boolean {
  override fun invoke(): Boolean = true
}
