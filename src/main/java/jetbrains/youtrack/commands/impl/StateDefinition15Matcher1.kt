/*
 * Accepts every token, so WorkItemPeriod hands any next token to its transition.
 */
package jetbrains.youtrack.commands.impl

internal object StateDefinition15Matcher1 : ((CommandParserEvent.Token) -> Boolean) {
    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return true
    }
}
