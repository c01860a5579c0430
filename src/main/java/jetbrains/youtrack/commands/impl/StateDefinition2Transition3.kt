/*
 * Settles a command that ends right after its command type: comment, delete, vote and unvote are
 * accepted as complete, and anything else goes to unexpectedFieldOrValue. Every branch keeps the
 * current state because input is over.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class StateDefinition2Transition3(private val state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.CommandType>) : ((CommandParserState.CommandType, CommandParserEvent.Eof) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any>) {
    override fun invoke(current: CommandParserState.CommandType, event: CommandParserEvent.Eof): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        // Composite is not tried here, so a composite command cut off by end of input falls
        // through to the error branch.
        return if (current.data.tryCommentCommandType()) {
            with(state) { current.dontTransition() }
        }
        else if (current.data.tryDeleteCommandType()) {
            with(state) { current.dontTransition() }
        }
        else if (current.data.tryVoteCommandType()) {
            with(state) { current.dontTransition() }
        }
        else if (current.data.tryUnvoteCommandType()) {
            with(state) { current.dontTransition() }
        }
        else {
            current.data.unexpectedFieldOrValue()
            with(state) { current.dontTransition() }
        }
    }

}
