/*
 * A no-argument function that always answers true when invoked.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x9x5x2 : () -> Boolean {
    override fun invoke(): Boolean = true
}
