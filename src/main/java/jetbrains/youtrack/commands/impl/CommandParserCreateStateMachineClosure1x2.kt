/*
 * Wires the CommandType state: every token reaches StateDefinition2Transition2, which tries the
 * command kinds in a fixed order to pick the next state, and end of input reaches
 * StateDefinition2Transition3, which reports unexpectedFieldOrValue for kinds that cannot end a
 * command.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x2 : ((StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.CommandType>) -> Unit) {
    override fun invoke(builder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.CommandType>) {
        builder.on<CommandParserEvent.Token>(matchToken(StateDefinition2Matcher1), StateDefinition2Transition2(builder))
        // Eof is matched by its type and by equality with the Eof event
        builder.on(StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java).where(StateDefinition2Filter(CommandParserEvent.Eof)), StateDefinition2Transition3(builder))
    }
}
