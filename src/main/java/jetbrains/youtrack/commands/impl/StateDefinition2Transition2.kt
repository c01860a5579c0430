/*
 * Chooses the state that follows a command-type token by trying each command kind against the
 * shared parser data in turn. The first try method that returns true selects the next state.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class StateDefinition2Transition2(private val state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.CommandType>) : ((CommandParserState.CommandType, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any>) {
    override fun invoke(current: CommandParserState.CommandType, event: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        // Order matters: each try call runs only when every earlier one returned false, so a
        // comment check takes precedence over composite, delete, vote and unvote.
        return if (current.data.tryCommentCommandType()) {
            with(state) { current.transitionTo(CommandParserState.Start(current.data)) }
        }
        else if (current.data.tryCompositeCommandType()) {
            // A composite command goes on to SpaceOrColonAfterFieldName rather than back to Start.
            with(state) { current.transitionTo(CommandParserState.SpaceOrColonAfterFieldName(current.data)) }
        }
        else if (current.data.tryDeleteCommandType()) {
            with(state) { current.transitionTo(CommandParserState.Start(current.data)) }
        }
        else if (current.data.tryVoteCommandType()) {
            with(state) { current.transitionTo(CommandParserState.Start(current.data)) }
        }
        else if (current.data.tryUnvoteCommandType()) {
            with(state) { current.transitionTo(CommandParserState.Start(current.data)) }
        }
        else {
            // None of the five tries matched, so a space or colon is expected next.
            with(state) { current.transitionTo(CommandParserState.SpaceOrColonAfterCommandType(current.data)) }
        }
    }

}
