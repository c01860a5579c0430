/*
 * Action for SpaceOrColonAfterFieldName that consumes the matched token and keeps the machine in
 * the same state.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class CommandParserCreateStateMachineClosure1x5x2(
    private val builder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceOrColonAfterFieldName>
) : (CommandParserState.SpaceOrColonAfterFieldName, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    override fun invoke(
        state: CommandParserState.SpaceOrColonAfterFieldName,
        token: CommandParserEvent.Token
    ): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        // Just increment the parser token pointer
        state.data.currentToken++
        return with(builder) { state.dontTransition() }
    }
}
