/*
 * Sets the transitions for the IssueIdToAdd parser state. A token that matches goes to a handler
 * built from this state's builder. End of input either creates the pending command or flags the
 * issue id as unexpected. The Eof handler never changes state.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x9 :
    (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueIdToAdd>) -> Unit {
  override fun invoke(state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueIdToAdd>) {
    // The handler gets the state builder so it can build its transition from it.
    state.on(matchToken(CommandParserCreateStateMachineClosure1x9x1), CommandParserCreateStateMachineClosure1x9x2(state))
    // At end of input, finish the pending command or report the missing issue id
    state.on(
      StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java).where { this == CommandParserEvent.Eof },
      fun CommandParserState.IssueIdToAdd.(event: CommandParserEvent.Eof): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        val commandFactory = data.commandFactory
        if (commandFactory == null) {
          // This runs only when no command factory has been recorded in the shared parser data.
          data.unexpectedIssueId()
        } else {
          data.createCommand(commandFactory)
        }
        // The parser stays in IssueIdToAdd, because no input is left to move on with.
        return with(state) { dontTransition() }
      }
    )
  }
}
