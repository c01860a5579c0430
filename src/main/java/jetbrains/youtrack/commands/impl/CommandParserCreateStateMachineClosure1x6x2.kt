/*
 * Transition handler for ColonOrSpaceAfterLinkType that consumes one token and stays in the same
 * state. The next token is then checked against this state's matchers again, so repeated
 * separators are skipped one at a time.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

class CommandParserCreateStateMachineClosure1x6x2(private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.ColonOrSpaceAfterLinkType>) :
        (CommandParserState.ColonOrSpaceAfterLinkType, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    override fun invoke(state: CommandParserState.ColonOrSpaceAfterLinkType, it: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        state.data.currentToken++
        return with(stateBuilder) { state.dontTransition() }
    }
}
