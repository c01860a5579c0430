/*
 * Handles end of input while a work item period is still expected. It reports the gap through
 * unexpectedWorkPeriod and keeps WorkItemPeriod as the state, because no further token will
 * arrive.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class StateDefinition15Transition3(private val state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkItemPeriod>) : ((CommandParserState.WorkItemPeriod, CommandParserEvent.Eof) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any>) {
    override fun invoke(current: CommandParserState.WorkItemPeriod, event: CommandParserEvent.Eof): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        current.data.unexpectedWorkPeriod()
        return with(state) { current.dontTransition() }
    }

}
