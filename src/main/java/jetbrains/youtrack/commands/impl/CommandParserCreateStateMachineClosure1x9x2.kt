/*
 * Handles a token in the IssueIdToAdd state and always returns to Start with the same parser data.
 * A token accepted as an issue id while a link type is set yields a link command. Otherwise the
 * pending factory, if any, creates a plain command, and only without one is the id reported as
 * unexpected.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.commands.impl.type.LinkCommand

internal class CommandParserCreateStateMachineClosure1x9x2(private val state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueIdToAdd>) : (CommandParserState.IssueIdToAdd, CommandParserEvent.Token) -> StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {

    override fun invoke(issueIdToAdd: CommandParserState.IssueIdToAdd, token: CommandParserEvent.Token): StateMachine.Graph.State.TransitionTo<CommandParserState, Any> {
        val lct: LinkCommand? = issueIdToAdd.data.linkType
        // tryIssueId is the left operand, so it runs even when no link type is set.
        if (issueIdToAdd.data.tryIssueId(false) && lct != null) {
            issueIdToAdd.data.createLinkCommand(lct)
        } else {
            val factory: ICommandExecutorFactory? = issueIdToAdd.data.commandFactory
            if (factory != null) {
                issueIdToAdd.data.createCommand(factory)
            } else {
                issueIdToAdd.data.unexpectedIssueId()
            }
        }
        return with(state) { issueIdToAdd.transitionTo(CommandParserState.Start(issueIdToAdd.data)) }
    }
}
