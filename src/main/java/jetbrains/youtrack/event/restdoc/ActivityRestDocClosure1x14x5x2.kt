/*
 * Takes no input and returns true on every call, keeping no state.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x14x5x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
