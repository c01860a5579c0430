/*
 * Handles a token in the SpaceOrColonAfterCommandType state by advancing currentToken in the
 * shared parser data and staying in the same state. Repeated matching tokens are therefore
 * consumed one at a time without leaving the state.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class CommandParserCreateStateMachineClosure1x3x2(private val state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceOrColonAfterCommandType>) : ((CommandParserState.SpaceOrColonAfterCommandType, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any>) {
    override fun invoke(current: CommandParserState.SpaceOrColonAfterCommandType, event: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        current.data.currentToken++
        return with(state) { current.dontTransition() }
    }

}
