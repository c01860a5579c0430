/*
 * Token predicate that accepts every token, whatever its content.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x9x1 : (CommandParserEvent.Token) -> Boolean {

    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return true
    }
}
