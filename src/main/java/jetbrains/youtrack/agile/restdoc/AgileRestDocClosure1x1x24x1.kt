/*
 * Returns true on every call and takes no input at all.
 */
package jetbrains.youtrack.agile.restdoc

object AgileRestDocClosure1x1x24x1 : () -> Boolean {
    override fun invoke() = true
}
