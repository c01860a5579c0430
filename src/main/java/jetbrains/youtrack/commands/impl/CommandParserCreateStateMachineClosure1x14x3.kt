package jetbrains.youtrack.commands.impl

/**
 * Token predicate that matches every token, whatever its content.
 */
internal object CommandParserCreateStateMachineClosure1x14x3 : (CommandParserEvent.Token) -> Boolean {
  override fun invoke(token: CommandParserEvent.Token): Boolean {
    return true
  }
}
