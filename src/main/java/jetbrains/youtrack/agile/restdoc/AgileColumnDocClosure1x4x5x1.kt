/*
 * A no-argument predicate that returns true on every call.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileColumnDocClosure1x4x5x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
