/*
 * Supplies a constant true; it takes no input and reads no state.
 */
package jetbrains.youtrack.agile.restdoc

object AgileSwimlaneDocClosure1x1x3x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
