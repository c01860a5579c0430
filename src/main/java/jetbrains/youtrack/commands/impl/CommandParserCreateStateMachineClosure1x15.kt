/*
 * Wires the WorkItemPeriod state: any token goes to StateDefinition15Transition2, which checks the
 * data as a work duration and returns to Start, while end of input goes to
 * StateDefinition15Transition3, which reports an unexpected work period and stays put.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x15 : ((StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkItemPeriod>) -> Unit) {
    override fun invoke(builder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkItemPeriod>) {
        builder.on<CommandParserEvent.Token>(matchToken(StateDefinition15Matcher1), StateDefinition15Transition2(builder))
        // Eof is matched by its type and by equality with the Eof event
        builder.on(StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java).where(StateDefinition15Filter(CommandParserEvent.Eof)), StateDefinition15Transition3(builder))
    }
}
