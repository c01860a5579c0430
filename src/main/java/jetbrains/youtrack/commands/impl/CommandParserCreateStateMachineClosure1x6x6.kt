/*
 * Transition handler for a token that is not valid after a link type. It reports an unexpected
 * linked issue id and sends the parser back to Start with the same data.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

class CommandParserCreateStateMachineClosure1x6x6(private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.ColonOrSpaceAfterLinkType>) :
        (CommandParserState.ColonOrSpaceAfterLinkType, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    override fun invoke(state: CommandParserState.ColonOrSpaceAfterLinkType, it: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        // currentToken is not advanced here, unlike the other handlers of this state.
        state.data.unexpectedLinkedIssueId()
        return with(stateBuilder) { state.transitionTo(CommandParserState.Start(state.data)) }
    }
}
