package jetbrains.youtrack.commands.impl

// matches an event equal to [value]
class CommandParserCreateStateMachineInvokeInlinedOnClosure1x14x1(private val value: Any?) : (Any) -> Boolean {
  /**
   * Equality match, so every Eof instance equal to the registered one triggers the handler.
   */
  override fun invoke(receiver: Any): Boolean {
    return receiver == value
  }
}
