/*
 * Matcher that accepts a receiver only when it equals the stored value.
 */
package jetbrains.youtrack.commands.impl

class CommandParserCreateStateMachineInvokeInlinedOnClosure1x6x1(private val value: Any) : (Any) -> Boolean {

    override fun invoke(receiver: Any): Boolean = receiver == value
}
