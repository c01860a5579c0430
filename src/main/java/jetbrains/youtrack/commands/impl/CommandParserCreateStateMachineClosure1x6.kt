/*
 * Configures the transitions of the ColonOrSpaceAfterLinkType state. Three token matchers are each
 * built by matchToken from a predicate object and bound to a handler constructed with this state
 * builder, and a fourth transition covers end of input.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x6 : (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.ColonOrSpaceAfterLinkType>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.ColonOrSpaceAfterLinkType>) {
        state.on(matchToken(CommandParserCreateStateMachineClosure1x6x1), CommandParserCreateStateMachineClosure1x6x2(state))
        state.on(matchToken(CommandParserCreateStateMachineClosure1x6x3), CommandParserCreateStateMachineClosure1x6x4(state))
        state.on(matchToken(CommandParserCreateStateMachineClosure1x6x5), CommandParserCreateStateMachineClosure1x6x6(state))
        // The end-of-input matcher accepts any event of the Eof class, then filters it with a
        // predicate object constructed from the Eof object.
        state.on(
                StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java)
                        .where(CommandParserCreateStateMachineInvokeInlinedOnClosure1x6x1(CommandParserEvent.Eof)),
                CommandParserCreateStateMachineClosure1x6x7(state)
        )
    }
}
