/*
 * Token predicate that accepts only tokens that are spaces.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x14x1 : (CommandParserEvent.Token) -> Boolean {
  override fun invoke(token: CommandParserEvent.Token): Boolean {
    return token.isSpace()
  }
}
