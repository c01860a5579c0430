/*
 * Builds a Tinder state machine that parses a stream of command tokens, starting in Start and
 * ending on an Eof event. Every state wraps the same CommandParserData, so all handlers build one
 * shared parse result. Start handles spaces and end of input itself and then picks among a command
 * type, a field name or value, or extending a trailing tag command. Handlers for the other states
 * come from separate closure objects. matchToken turns a token predicate into a matcher for Token
 * events.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine
import jetbrains.charisma.main.isEmpty

fun createStateMachine(parserData: CommandParserData) =
    StateMachine.create<CommandParserState, CommandParserEvent, Any> {
    initialState(CommandParserState.Start(parserData))

    state<CommandParserState.Start> {
        // This runs each time the machine enters Start, including the re-entry after a command is
        // completed below.
        onEnter {
            data.reset()
        }
        on(CommandParserEvent.Eof) {
            // If the input ends before any command was recorded, the whole input is reported as
            // unexpected.
            if (data.commandList.commands.isEmpty()) {
                data.unexpectedEverything()
            }
            dontTransition()
        }
        on<CommandParserEvent.Token>(matchToken({ it.isSpace() })) {
            data.createSpace()
            dontTransition()
        }
        on<CommandParserEvent.Token>(matchToken { true }) {
            // The branches are tried in order, so a token that parses as a command type wins over
            // a field name or value.
            when {
                data.tryCommandType() -> transitionTo(CommandParserState.CommandType(data))
                data.tryFieldNameOrFieldValue() -> {
                    val factory = data.commandFactory
                    // A field with a factory and no star or unstar becomes a command at once;
                    // otherwise the parser waits for a colon or space and then a value.
                    if (factory != null && !data.isStarUnstar) {
                        data.createCommand(factory)
                        transitionTo(CommandParserState.Start(data))
                    } else {
                        transitionTo(CommandParserState.SpaceOrColonAfterFieldName(data))
                    }
                }
                data.hasAddTagCommandAtTheEnd -> {
                    data.updateLastTagCommand()
                    dontTransition()
                }
                else -> {
                    data.unexpectedEverything()
                    dontTransition()
                }
            }
        }
    }

    state<CommandParserState.CommandType>(CommandParserCreateStateMachineClosure1x2)
    state<CommandParserState.SpaceOrColonAfterCommandType>(CommandParserCreateStateMachineClosure1x3)
    state<CommandParserState.FieldNameOrFieldValue>(CommandParserCreateStateMachineClosure1x4)
    state<CommandParserState.SpaceOrColonAfterFieldName>(CommandParserCreateStateMachineClosure1x5)
    state<CommandParserState.ColonOrSpaceAfterLinkType>(CommandParserCreateStateMachineClosure1x6)
    state<CommandParserState.FieldValue>(CommandParserCreateStateMachineClosure1x7)
    state<CommandParserState.IssueId>(CommandParserCreateStateMachineClosure1x8)
    state<CommandParserState.IssueIdToAdd>(CommandParserCreateStateMachineClosure1x9)
    state<CommandParserState.IssueIdToRemove>(CommandParserCreateStateMachineClosure1x10)
    state<CommandParserState.WorkTypeOrDateOrPeriod>(CommandParserCreateStateMachineClosure1x11)
    state<CommandParserState.SpaceBeforeWorkItemDateOrPeriod>(CommandParserCreateStateMachineClosure1x12)
    state<CommandParserState.WorkItemDateOrPeriod>(CommandParserCreateStateMachineClosure1x13)
    state<CommandParserState.SpaceBeforeWorkItemPeriod>(CommandParserCreateStateMachineClosure1x14)
    state<CommandParserState.WorkItemPeriod>(CommandParserCreateStateMachineClosure1x15)

}

/**
 * Matches any Token event, narrowed by the predicate.
 */
internal fun matchToken(
    predicate: (CommandParserEvent.Token) -> Boolean
): StateMachine.Matcher<CommandParserEvent, CommandParserEvent.Token> =
    StateMachine.Matcher.any<CommandParserEvent, CommandParserEvent.Token>().where(predicate)
