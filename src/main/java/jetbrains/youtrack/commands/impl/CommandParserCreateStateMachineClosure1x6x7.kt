/*
 * End-of-input handler for ColonOrSpaceAfterLinkType. It builds the command when a commandFactory
 * has been chosen, and otherwise reports a missing or unexpected linked issue id.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

class CommandParserCreateStateMachineClosure1x6x7(private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.ColonOrSpaceAfterLinkType>) :
        (CommandParserState.ColonOrSpaceAfterLinkType, CommandParserEvent.Eof) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    override fun invoke(state: CommandParserState.ColonOrSpaceAfterLinkType, it: CommandParserEvent.Eof): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        when (val factory = state.data.commandFactory) {
            null -> state.data.unexpectedLinkedIssueId()
            else -> state.data.createCommand(factory)
        }

        // Input has ended, so the machine stays in its current state.
        return with(stateBuilder) { state.dontTransition() }
    }
}
