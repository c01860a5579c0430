/*
 * Configures the IssueId state, which expects an issue id after a link type. A token that
 * tryIssueId(false) accepts while a link type is set becomes a link command. Otherwise an
 * unexpected-issue-id error is recorded, and in either case parsing restarts at Start.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine
import jetbrains.youtrack.commands.impl.type.LinkCommand

internal object CommandParserCreateStateMachineClosure1x8 : (StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueId>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.IssueId>) {
        state.on(matchToken { true }) {
            val lct: LinkCommand? = data.linkType
            if (data.tryIssueId(false) && lct != null) {
                data.createLinkCommand(lct)
            } else {
                data.unexpectedIssueId()
            }
            with(state) {
                this@on.transitionTo(
                    CommandParserState.Start(data)
                )
            }
        }
        state.on(
            StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Eof>(CommandParserEvent.Eof::class.java)
                .where { this == CommandParserEvent.Eof }
        ) {
            // Input that ends before the id is an error, and the parser stays in IssueId.
            data.unexpectedIssueId()
            with(state) { this@on.dontTransition() }
        }
    }
}
