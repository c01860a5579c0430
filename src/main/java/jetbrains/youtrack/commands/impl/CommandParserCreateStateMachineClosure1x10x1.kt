package jetbrains.youtrack.commands.impl

// Token predicate that accepts every token.
internal object CommandParserCreateStateMachineClosure1x10x1 : (CommandParserEvent.Token) -> Boolean {
    /**
     * Accepts any token, so it should be registered after more specific token rules.
     */
    override fun invoke(token: CommandParserEvent.Token) = true
}
