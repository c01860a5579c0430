/*
 * Returns true on each call; it holds no state and takes no input.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x15x7x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
