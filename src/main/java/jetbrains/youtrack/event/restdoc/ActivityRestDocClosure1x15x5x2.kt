/*
 * A stateless function object whose invoke takes no arguments and always returns true.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x15x5x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
