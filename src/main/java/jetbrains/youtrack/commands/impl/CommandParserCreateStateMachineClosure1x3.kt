/*
 * Defines how the state after a command type or link type reacts to the next token or to end of
 * input, choosing the next state from what data already holds.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x3 :
    (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceOrColonAfterCommandType>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceOrColonAfterCommandType>) {
        with(builder) {
            on(matchToken(CommandParserCreateStateMachineClosure1x3x1), CommandParserCreateStateMachineClosure1x3x2(builder))
            on(matchToken(CommandParserCreateStateMachineClosure1x3x3)) {
                when {
                    data.linkType != null -> {
                        // The matched token is consumed before moving on. A link type leads to
                        // expecting an issue id, and a command type leads to a field name or
                        // value.
                        data.currentToken++
                        transitionTo(CommandParserState.IssueId(data))
                    }
                    data.commandType != null -> {
                        data.currentToken++
                        transitionTo(CommandParserState.FieldNameOrFieldValue(data))
                    }
                    else -> dontTransition()
                }
            }
            // Any other token is reported against whichever of linkType or commandType is set. The
            // parser then restarts at Start without advancing currentToken.
            on(matchToken { true }) {
                data.apply {
                    when {
                        linkType != null -> unexpectedIssueId()
                        commandType != null -> unexpectedFieldOrValue()
                        else -> {
                            // With neither set, the labelled return skips the restart, so the
                            // state stays put with no error.
                            return@on dontTransition()
                        }
                    }
                }
                transitionTo(CommandParserState.Start(data))
            }
            on(
                StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java).where {
                    this == CommandParserEvent.Eof
                }
            ) {
                // At end of input, only a pending link type is reported. A bare command type
                // passes without error.
                if (data.linkType != null) {
                    data.unexpectedIssueId()
                }
                dontTransition()
            }
        }
    }
}
