/*
 * Accepts every token, so any token in CommandType reaches StateDefinition2Transition2.
 */
package jetbrains.youtrack.commands.impl

internal object StateDefinition2Matcher1 : ((CommandParserEvent.Token) -> Boolean) {
    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return true
    }
}
