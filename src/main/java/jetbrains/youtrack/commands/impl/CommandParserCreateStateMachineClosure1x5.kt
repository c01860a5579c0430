/*
 * Sets up the transitions of the SpaceOrColonAfterFieldName state on the given builder. Tokens
 * accepted by the 1x5x1 predicate go to the 1x5x2 handler. Tokens accepted by the 1x5x3 predicate
 * are consumed and lead to the value states. Every other token is reported as an unexpected field
 * value and restarts at Start. End of input builds the command when a factory is present.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

object CommandParserCreateStateMachineClosure1x5 :
        (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceOrColonAfterFieldName>) -> Unit {

    override fun invoke(stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceOrColonAfterFieldName>) {
        with(stateBuilder) {
            on<CommandParserEvent.Token>(matchToken(CommandParserCreateStateMachineClosure1x5x1),
                    CommandParserCreateStateMachineClosure1x5x2(stateBuilder))

            // Tinder's StateMachine tries matchers in the order they were registered, so the
            // catch-all `matchToken { true }` must stay after this one.
            on<CommandParserEvent.Token>(matchToken(CommandParserCreateStateMachineClosure1x5x3)) {
                // Work fields go on to the work-type, date or period states, and every other field
                // goes to FieldValue.
                if (data.isWorkField) {
                    data.currentToken++
                    transitionTo(CommandParserState.WorkTypeOrDateOrPeriod(data))
                } else {
                    data.currentToken++
                    transitionTo(CommandParserState.FieldValue(data))
                }
            }

            // Any other token is not a valid value for the field
            on<CommandParserEvent.Token>(matchToken { true }) {
                data.unexpectedValueForField()
                transitionTo(CommandParserState.Start(data))
            }

            on(CommandParserEvent.Eof) {
                when (val factory = data.commandFactory) {
                    null -> data.unexpectedValueForField()
                    else -> data.createCommand(factory)
                }

                // End of input leaves the state unchanged, whether the command was created or an
                // error was reported.
                dontTransition()
            }
        }
    }
}
