/*
 * A stateless function object whose invoke always returns true.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x15x3x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
