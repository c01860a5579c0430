/*
 * The result of parsing one command string. It keeps the text, its tokens, and the commands and
 * cells built from them, together with the context and prefix trees that were used. It can report
 * errors and delete commands, give suggestions at a cursor position, and execute.
 */
package jetbrains.youtrack.api.commands

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.base.SuggestItem

interface ICommandList {

    val text: String
    val tokens: List<IWord>
    /**
     * Cells are reached by index, and getCellIndex maps a cell back to its index.
     */
    fun getCell(index: Int): ICell?
    fun getCellIndex(cell: ICell): Int
    val lastCell: ICell?
    fun addCommand(command: ICommand?)
    fun removeCommand(command: ICommand?)
    val commands: Iterable<ICommand>
    val validCommands: Iterable<ICommand>
    fun getCommandExecutor(category: IField): ICommandExecutor?
    val cells: Iterable<ICell>

    fun hasErrors(): Boolean
    fun hasDeleteIssueCommand(): Boolean

    fun execute()
    fun execute(flushPages: Boolean)

    val context: IContext
    val prefixTrees: IPrefixTreesData

    val debugDescription: String

    fun getSuggestions(cursorPos: Int): Iterable<SuggestItem>


    companion object {
        const val MAX_ISSUES_PER_TRAN = 1000
    }
}
