/*
 * Takes no input and always returns true; nothing is stored between calls.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x16x5x2 : () -> Boolean {
  override fun invoke(): Boolean = true
}
