/*
 * A stateless function object whose invoke takes no input and always returns true.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x16x3x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
