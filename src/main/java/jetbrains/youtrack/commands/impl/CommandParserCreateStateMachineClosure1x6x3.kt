/*
 * Predicate that matches a token only when it is a space.
 */
package jetbrains.youtrack.commands.impl

object CommandParserCreateStateMachineClosure1x6x3 : (CommandParserEvent.Token) -> Boolean {

    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return token.isSpace()
    }
}
