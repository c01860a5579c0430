/*
 * Token predicate that holds only when isColon reports the token as a colon.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x3x1 : ((CommandParserEvent.Token) -> Boolean) {
    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return token.isColon()
    }
}
