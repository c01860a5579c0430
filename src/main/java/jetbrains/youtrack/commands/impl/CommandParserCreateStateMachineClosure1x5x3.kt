/*
 * Predicate that accepts a token only when its isSpace() check holds.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x5x3 : (CommandParserEvent.Token) -> Boolean {
    override fun invoke(token: CommandParserEvent.Token) = token.isSpace()
}
