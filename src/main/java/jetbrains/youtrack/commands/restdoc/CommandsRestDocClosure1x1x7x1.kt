/*
 * Supplies the constant true on every call, taking no input at all.
 */
package jetbrains.youtrack.commands.restdoc

internal object CommandsRestDocClosure1x1x7x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
