/*
 * Parses a command string by feeding each token as an event into a state machine built over shared
 * CommandParserData. After the tokens it sends end of input and returns the command list that the
 * data object holds.
 */
package jetbrains.youtrack.commands.impl

import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.ICommandParser
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.parser.api.IPrefixTreesData

open class CommandParserImpl : ICommandParser {

    override fun parse(data: IPrefixTreesData, command: String?, ctx: IContext): ICommandList {

        val parserData = CommandParserData(data, ctx, command ?: "")

        val machine = createStateMachine(parserData)

        // the state machine advances currentToken on each transition
        while(parserData.currentToken < parserData.tokens.size) {
            // Every transition must advance currentToken, or this loop sends the same word
            // forever.
            val word = parserData.tokens[parserData.currentToken].word
            machine.transition(CommandParserEvent.Token(word))
        }

        // Eof is sent once after all tokens, and it is the only event when the command is empty or
        // null.
        machine.transition(CommandParserEvent.Eof)

        return parserData.commandList
    }
}
