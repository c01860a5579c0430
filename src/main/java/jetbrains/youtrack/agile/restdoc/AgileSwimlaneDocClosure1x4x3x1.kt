/*
 * Singleton no-argument function object that returns true on every call.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileSwimlaneDocClosure1x4x3x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
