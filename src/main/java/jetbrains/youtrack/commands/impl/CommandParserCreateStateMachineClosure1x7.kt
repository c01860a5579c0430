/*
 * Configures the FieldValue state so that a token matching an accept-all predicate, or the end of
 * input, closes the current field. For a token, a successful tryFieldValue or an add-tag case
 * creates a command. Otherwise a command is built from the pending factory and the token is
 * stepped back, or, with no factory, the value is reported as unexpected. Every token path returns
 * to Start. At end of input the pending command and an end marker are created, or the error is
 * reported and the state is kept.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine
import jetbrains.youtrack.api.commands.ICommandExecutorFactory

internal object CommandParserCreateStateMachineClosure1x7 : (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.FieldValue>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.FieldValue>) {
        state.on(matchToken { true }) {
            // The factory is read before tryFieldValue runs, so the fallback branch uses the value
            // held at that point. The success branch reads commandFactory again and asserts that
            // it is non-null.
            val factory: ICommandExecutorFactory? = data.commandFactory
            var to: StateMachine.Graph.State.TransitionTo<CommandParserState, Any>
            if (data.tryFieldValue()) {
                data.createCommand(data.commandFactory!!)
                to = with(state) { this@on.transitionTo(CommandParserState.Start(data)) }
            } else if (data.isAddTag) {
                data.createNewTagCommand()
                to = with(state) { this@on.transitionTo(CommandParserState.Start(data)) }
            } else {
                if (factory != null) {
                    data.createCommand(factory)
                    // the token is re-read as the start of the next command
                    data.currentToken--
                    to = with(state) { this@on.transitionTo(CommandParserState.Start(data)) }
                } else {
                    data.unexpectedValueForField()
                    to = with(state) { this@on.transitionTo(CommandParserState.Start(data)) }
                }
            }
            to
        }
        // matches only the end-of-input event
        state.on(
                StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java)
                        .where { this == CommandParserEvent.Eof }
        ) {
            val factory: ICommandExecutorFactory? = data.commandFactory
            val to: StateMachine.Graph.State.TransitionTo<CommandParserState, Any>
            if (factory != null) {
                data.createCommand(factory)
                data.createEof()
                to = with(state) { this@on.transitionTo(CommandParserState.Start(data)) }
            } else {
                data.unexpectedValueForField()
                to = with(state) { this@on.dontTransition() }
            }
            to
        }
    }
}
