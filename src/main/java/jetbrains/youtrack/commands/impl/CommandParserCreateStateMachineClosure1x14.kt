/*
 * Registers how the SpaceBeforeWorkItemPeriod parser state reacts on the Tinder StateMachine graph
 * builder: two token handlers, each guarded by its own predicate through matchToken, and one
 * handler for the end-of-input event. The same builder is passed into each transition object so
 * that it can build its TransitionTo result.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x14 : ((StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemPeriod>) -> Unit) {
    /**
     * Only registers handlers; no transition runs during this call.
     */
    override fun invoke(builder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemPeriod>) {
        builder.on<CommandParserEvent.Token>(matchToken(CommandParserCreateStateMachineClosure1x14x1), CommandParserCreateStateMachineClosure1x14x2(builder))
        builder.on<CommandParserEvent.Token>(matchToken(CommandParserCreateStateMachineClosure1x14x3), CommandParserCreateStateMachineClosure1x14x4(builder))
        // Eof is matched by its type and by equality with the Eof event
        builder.on(StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java).where(CommandParserCreateStateMachineInvokeInlinedOnClosure1x14x1(CommandParserEvent.Eof)), CommandParserCreateStateMachineClosure1x14x5(builder))
    }
}
