/*
 * A stateless function object; every invoke returns true without reading any input.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x16x7x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
