/*
 * Predicate that accepts a token only when its isColon() check holds.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x5x1 : (CommandParserEvent.Token) -> Boolean {
    override fun invoke(token: CommandParserEvent.Token) = token.isColon()
}
