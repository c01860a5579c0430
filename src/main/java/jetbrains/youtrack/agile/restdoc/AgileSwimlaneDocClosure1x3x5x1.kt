/*
 * Supplies a constant true; it takes no input and reads no state.
 */
package jetbrains.youtrack.agile.restdoc

object AgileSwimlaneDocClosure1x3x5x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
