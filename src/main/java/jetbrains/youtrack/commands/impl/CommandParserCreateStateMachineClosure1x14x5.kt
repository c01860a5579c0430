/*
 * Handles end of input in the SpaceBeforeWorkItemPeriod state by reporting an unexpected work
 * period on the shared data.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class CommandParserCreateStateMachineClosure1x14x5(
  private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemPeriod>
) : (CommandParserState.SpaceBeforeWorkItemPeriod, CommandParserEvent.Eof) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
  override fun invoke(current: CommandParserState.SpaceBeforeWorkItemPeriod, eof: CommandParserEvent.Eof): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    return with(stateBuilder) {
      // if we are here it means [current] is at eof
      current.data.unexpectedWorkPeriod()
      // No transition is made, so the machine stays in SpaceBeforeWorkItemPeriod with the error
      // recorded.
      current.dontTransition()
    }
  }
}
