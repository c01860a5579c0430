/*
 * Constant predicate that takes no input and always returns true.
 */
package jetbrains.youtrack.timetracking.restdoc

object ProjectTimeTrackingSettingsRestDocClosure1x1x12x1 : () -> Boolean {
  override fun invoke(): Boolean = true
}
