/*
 * Transition handler for SpaceBeforeWorkItemDateOrPeriod. It consumes the current token and moves
 * to WorkItemDateOrPeriod with the same shared parser data.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine.GraphBuilder

internal class CommandParserCreateStateMachineClosure1x12x2(val builder: GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemDateOrPeriod>) :
    Function2<CommandParserState.SpaceBeforeWorkItemDateOrPeriod, CommandParserEvent.Token, TransitionTo<CommandParserState, Any>> {
    override fun invoke(state: CommandParserState.SpaceBeforeWorkItemDateOrPeriod, token: CommandParserEvent.Token): TransitionTo<CommandParserState, Any> {
        val data = state.data
        // skip the space token
        data.currentToken = data.currentToken + 1
        // transitionTo is a member extension of the state definition builder, so it needs the
        // builder in scope.
        return with(builder) {
            state.transitionTo(CommandParserState.WorkItemDateOrPeriod(state.data))
        }
    }
}
