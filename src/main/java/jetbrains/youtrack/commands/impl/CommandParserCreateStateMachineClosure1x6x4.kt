/*
 * Transition handler for ColonOrSpaceAfterLinkType that consumes the current token and then
 * chooses which issue-id state comes next. The choice depends on the parsed command's predefined
 * type. Only `remove` leads to IssueIdToRemove.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine
import jetbrains.youtrack.api.commands.PredefinedCommandType

class CommandParserCreateStateMachineClosure1x6x4(private val stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.ColonOrSpaceAfterLinkType>) :
        (CommandParserState.ColonOrSpaceAfterLinkType, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
    override fun invoke(state: CommandParserState.ColonOrSpaceAfterLinkType, it: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        state.data.currentToken++
        return when (state.data.commandType?.predefinedCommandType) {
            PredefinedCommandType.remove ->
                with(stateBuilder) { state.transitionTo(CommandParserState.IssueIdToRemove(state.data)) }
            else ->
                with(stateBuilder) { state.transitionTo(CommandParserState.IssueIdToAdd(state.data)) }
        }
    }
}
