/*
 * Handles the token after a work item period by checking the shared data as a duration, then
 * either processing it or reporting it as unexpected. Parsing returns to Start with the same data
 * in both cases.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal class StateDefinition15Transition2(private val state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkItemPeriod>) : ((CommandParserState.WorkItemPeriod, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any>) {
    override fun invoke(current: CommandParserState.WorkItemPeriod, event: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        // Both branches end in Start, so an invalid period does not stall the machine;
        // unexpectedWorkPeriod deals with it instead.
        if (current.data.tryWorkDurationValue()) {
            current.data.processWorkItemPeriod()
        }
        else {
            current.data.unexpectedWorkPeriod()
        }
        return with(state) { current.transitionTo(CommandParserState.Start(current.data)) }
    }

}
