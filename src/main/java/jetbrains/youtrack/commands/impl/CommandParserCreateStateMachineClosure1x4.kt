/*
 * Handles the token after a command or separator by trying it first as a link type, then as a
 * field name or value. If neither fits, it reports an error and restarts.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x4 :
    (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.FieldNameOrFieldValue>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.FieldNameOrFieldValue>) {
        with(builder) {
            on(matchToken { true }) {
                when {
                    data.tryLinkType() -> {
                        transitionTo(CommandParserState.ColonOrSpaceAfterLinkType(data))
                    }
                    data.tryFieldNameOrFieldValue() -> {
                        val factory = data.commandFactory
                        // A command is built at once only when there is a factory, a value cell
                        // and no star or unstar. Otherwise the parser waits for a separator after
                        // the field name.
                        if (factory != null && data.fieldValueCell != null && !data.isStarUnstar) {
                            data.createCommand(factory)
                            transitionTo(CommandParserState.Start(data))
                        } else {
                            transitionTo(CommandParserState.SpaceOrColonAfterFieldName(data))
                        }
                    }
                    else -> {
                        // Unrecognised token: report it and restart.
                        data.unexpectedFieldOrValue()
                        transitionTo(CommandParserState.Start(data))
                    }
                }
            }
            on(
                StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java).where {
                    this == CommandParserEvent.Eof
                }
            ) {
                // End of input here means a field or value was expected but missing.
                data.unexpectedFieldOrValue()
                dontTransition()
            }
        }
    }
}
