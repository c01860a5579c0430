/*
 * Handles a token in the SpaceBeforeWorkItemPeriod state. It advances the shared token index by
 * one, then moves to WorkItemPeriod with the same data object, so the parse position and the
 * values gathered so far carry over.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class CommandParserCreateStateMachineClosure1x14x2(
  private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemPeriod>
) : (CommandParserState.SpaceBeforeWorkItemPeriod, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
  override fun invoke(current: CommandParserState.SpaceBeforeWorkItemPeriod, token: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    return with(stateBuilder) {
      current.data.currentToken += 1
      current.transitionTo(CommandParserState.WorkItemPeriod(current.data))
    }
  }
}
