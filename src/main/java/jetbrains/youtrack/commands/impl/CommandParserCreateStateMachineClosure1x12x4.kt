/*
 * Fallback transition handler for SpaceBeforeWorkItemDateOrPeriod. It reports an unexpected work
 * date or period on the shared parser data and returns to Start without advancing the current
 * token.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine.GraphBuilder

internal class CommandParserCreateStateMachineClosure1x12x4(val builder: GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemDateOrPeriod>) :
    Function2<CommandParserState.SpaceBeforeWorkItemDateOrPeriod, CommandParserEvent.Token, TransitionTo<CommandParserState, Any>> {
    override fun invoke(state: CommandParserState.SpaceBeforeWorkItemDateOrPeriod, token: CommandParserEvent.Token): TransitionTo<CommandParserState, Any> {
        state.data.unexpectedWorkDateOrPeriod()
        // Going back to Start lets parsing continue after the error.
        return with(builder) {
            state.transitionTo(CommandParserState.Start(state.data))
        }
    }
}
