package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

/**
 * Handles a token in the SpaceBeforeWorkItemPeriod state as an error. It records an unexpected
 * work period on the shared data and returns the parser to Start, keeping the same data object and
 * its collected state.
 */
internal class CommandParserCreateStateMachineClosure1x14x4(
  private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemPeriod>
) : (CommandParserState.SpaceBeforeWorkItemPeriod, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
  override fun invoke(current: CommandParserState.SpaceBeforeWorkItemPeriod, token: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    return with(stateBuilder) {
      current.data.unexpectedWorkPeriod()
      current.transitionTo(CommandParserState.Start(current.data))
    }
  }
}
