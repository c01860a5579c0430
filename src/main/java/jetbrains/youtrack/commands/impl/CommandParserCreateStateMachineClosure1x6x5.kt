package jetbrains.youtrack.commands.impl

/**
 * Predicate that accepts every token, so as a matcher it catches anything.
 */
object CommandParserCreateStateMachineClosure1x6x5 : (CommandParserEvent.Token) -> Boolean {

    override fun invoke(token: CommandParserEvent.Token): Boolean {
        return true
    }
}
