/*
 * Picks a command parser based on whether the logged-in user is banned. Banned users get
 * NoAccessParser, whose command list puts every token in one error cell, offers no commands or
 * suggestions, and throws on execute. Everyone else gets CommandParserImpl. The no-access list
 * splits the text into tokens once at construction and answers every later query from that one
 * cell.
 */
package jetbrains.youtrack.commands.impl

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.ICommandParser
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.cell.ErrorCell
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.impl.WordStringUtil

class CommandParserFactory {
    fun create(): ICommandParser {
        // The ban flag is read on each create call; a parser made earlier keeps its type.
        return if (xdLoggedInUser.banned) {
            NoAccessParser()
        } else {
            CommandParserImpl()
        }
    }

    private class NoAccessParser : ICommandParser {
        public override fun parse(data: IPrefixTreesData, command: String?, ctx: IContext): ICommandList {
            // A null command is treated as empty text.
            return NoAccessCommandList(command ?: "", data, ctx)
        }
    }

    private class NoAccessCommandList(override val text: String, override val prefixTrees: IPrefixTreesData, override val context: IContext) : ICommandList {
        override val tokens: List<IWord>
        private val errorCell: ErrorCell

        init {
            tokens = WordStringUtil.toWords(text, false, false)
            // One cell runs from index 0 to the last token index; for example, three tokens give
            // ErrorCell(0, 2, ...). The description getter is evaluated here, so the cell carries
            // the login current at construction.
            errorCell = ErrorCell(0, tokens.size - 1, debugDescription)
        }

        /**
         * Only index 0 exists, matching the one-element cells list; any other index throws.
         */
        public override fun getCell(index: Int): ErrorCell {
            if (index == 0) {
                return errorCell
            }
            throw ArrayIndexOutOfBoundsException(index)
        }

        public override fun getCellIndex(cell: ICell): Int {
            // Matching uses equals, so only this list's own error cell is found.
            if (cell == errorCell) {
                return 0
            }
            throw IllegalArgumentException("Cell not found")
        }

        public override val lastCell: ErrorCell get() {
            return errorCell
        }

        /**
         * Adding and removing commands do nothing, so commands and validCommands stay empty.
         */
        public override fun addCommand(command: ICommand?) {
        }

        override fun removeCommand(command: ICommand?) {
        }

        public override val commands: List<ICommand> get() {
            return emptyList()
        }

        public override val validCommands: List<ICommand> get() {
            return emptyList()
        }

        override fun getCommandExecutor(category: IField): ICommandExecutor? {
            return null
        }

        public override val cells: List<ErrorCell> get() {
            return listOf(errorCell)
        }

        public override fun execute() {
            execute(true)
        }

        public override fun execute(flushPages: Boolean) {
            // Both execute overloads end here, so execution always fails with a SecurityException
            // carrying the no-access message.
            throw SecurityException(debugDescription)
        }

        override val debugDescription: String
            get() {
                return "User " + xdLoggedInUser.login + " has no access to commands"
            }

        public override fun getSuggestions(cursorPos: Int): List<SuggestItem> {
            return emptyList()
        }

        public override fun hasDeleteIssueCommand(): Boolean {
            return false
        }

        /**
         * Always true, consistent with the single error cell.
         */
        public override fun hasErrors(): Boolean {
            return true
        }
    }
}
