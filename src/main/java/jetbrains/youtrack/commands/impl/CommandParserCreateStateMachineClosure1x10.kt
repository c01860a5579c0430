/*
 * Handles the IssueIdToRemove parser state. A matching token becomes a remove-link command when it
 * parses as an issue id, or else feeds the pending command. End of input completes the pending
 * command and emits the end marker.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine.GraphBuilder

internal object CommandParserCreateStateMachineClosure1x10 :
    Function1<GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueIdToRemove>, Unit> {
    override fun invoke(builder: GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueIdToRemove>) {
        with(builder) {
            on(matchToken(CommandParserCreateStateMachineClosure1x10x1)) {
                with(data) {
                    // A token that is not an issue id goes to the pending command factory; with no
                    // factory pending, it is reported as an unexpected linked issue id.
                    if (tryIssueId(true)) {
                        createRemoveLinkCommand()
                    } else {
                        val commandFactory = commandFactory
                        if (commandFactory == null)
                            unexpectedLinkedIssueId()
                        else
                            createCommand(commandFactory)
                    }
                }
                // Every branch above ends here, so parsing resumes from Start even after an error.
                transitionTo(CommandParserState.Start(data))
            }
            on(CommandParserEvent.Eof) {
                with(data) {
                    val factory = commandFactory
                    if (factory == null) {
                        unexpectedLinkedIssueId()
                        // With no pending factory, the error is reported and the machine stays in
                        // this state.
                        dontTransition()
                    } else {
                        createCommand(factory)
                        createEof()
                        transitionTo(CommandParserState.Start(this@on.data))
                    }
                }
            }
        }
    }
}
