/*
 * Constant predicate; invoke takes nothing and always yields true.
 */
package jetbrains.youtrack.timetracking.restdoc

object ProjectTimeTrackingSettingsRestDocClosure1x1x6x1 : () -> Boolean {
  override fun invoke(): Boolean = true
}
