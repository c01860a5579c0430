/*
 * Predicate that matches a token only when it is a colon.
 */
package jetbrains.youtrack.commands.impl

object CommandParserCreateStateMachineClosure1x6x1 : (CommandParserEvent.Token) -> Boolean {

    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return token.isColon()
    }
}
