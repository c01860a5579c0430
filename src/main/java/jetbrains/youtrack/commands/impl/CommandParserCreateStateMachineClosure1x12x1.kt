/*
 * Token predicate matching only space tokens, using the token's own isSpace check.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x12x1 : Function1<CommandParserEvent.Token, Boolean> {
    override fun invoke(it: CommandParserEvent.Token): Boolean {
        return it.isSpace()
    }
}
