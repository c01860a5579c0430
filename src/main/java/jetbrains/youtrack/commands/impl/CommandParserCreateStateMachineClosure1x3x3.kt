/*
 * Token predicate that holds only when isSpace reports the token as a space.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x3x3 : ((CommandParserEvent.Token) -> Boolean) {
    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return token.isSpace()
    }
}
