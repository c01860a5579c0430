/*
 * Collects the parsed commands for one command text in insertion order. It also indexes the latest
 * command for each field. Cells are flattened across commands in order for indexing, position
 * lookup and suggestions. Execution runs every executor against each selected issue, with tail
 * executors last. When flushing is on, it flushes every thousand issues and once at the end.
 */
package jetbrains.youtrack.commands.impl

import java.util.LinkedHashMap
import java.util.LinkedList

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.cell.CommandTypeCell
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.base.SuggestItem

class CommandList(override val text: String,
                  override val tokens: List<IWord>,
                  override val prefixTrees: IPrefixTreesData,
                  override val context: IContext) : ICommandList {

    private val _commands = LinkedList<ICommand>()
    /**
     * Maps each field to the most recently added command for it; a later command on the same field
     * replaces the earlier entry.
     */
    private val fieldToCommand = LinkedHashMap<IField, ICommand>()

    override fun addCommand(command: ICommand?) {
        if (command == null) {
            return
        }

        _commands.add(command)

        // Commands without an executor or field are still listed but return here before indexing.
        fieldToCommand[command.commandExecutor?.field ?: return] = command
    }

    override fun removeCommand(command: ICommand?) {
        if (command == null) return

        // Commands whose executor has no field leave the field index untouched.
        _commands.remove(command)

        (fieldToCommand.remove(command.commandExecutor?.field ?: return))
    }

    override val commands: Iterable<ICommand>
        get() = _commands

    override val validCommands: Iterable<ICommand>
        get() = _commands.filter { it.commandExecutor != null || it.isError }

    override fun getCommandExecutor(category: IField): ICommandExecutor? {
        return fieldToCommand[category]?.commandExecutor
    }

    private fun findCell(pos: Int): ICell? {
        // Asks each command in order lazily and stops at the first that owns a cell at pos.
        return _commands.asSequence().map { it.findCell(pos) }.filterNotNull().firstOrNull()
    }

    override val lastCell: ICell?
        get() = _commands.lastOrNull()?.lastCell

    override val cells: Iterable<ICell>
        get() = _commands.flatMap { it.cells }

    override fun getCellIndex(cell: ICell): Int {
        // indexOf gives -1 for a missing cell, which is turned into an exception.
        return cells.indexOf(cell).takeIf { it >= 0 } ?: throw IllegalArgumentException("Cell not found.")
    }

    override fun getCell(index: Int): ICell {
        val list = ArrayList<ICell>()
        for (command in this._commands) {
            for (cmd in command.cells) {
                list.add(cmd)
            }
        }
        // The flattened list is rebuilt on each call, and an out-of-range index throws
        // IndexOutOfBoundsException.
        return list[index]
    }

    override fun execute() = execute(true)

    override fun execute(flushPages: Boolean){
        val interval = 1000
        var counter = 0
        var nextPageStart = interval
        // tail commands run after all the others for each issue
        _commands.mapNotNull { it.commandExecutor }.sortedBy { it.isTailCommand }.let { executors ->
            for (issue in context.selectedIssues) {
                // flush once per page of processed issues
                if (counter++ >= nextPageStart && flushPages) {
                    flush()
                    nextPageStart += interval
                }
                for (executor in executors) {
                    executor.execute(issue)
                }
            }
        }
        // A final flush covers the last partial page; with no selected issues the counter stays
        // zero and nothing is flushed.
        if (counter != 0 && flushPages) {
            flush()
        }
    }

    override val debugDescription: String
        get() {
            val sb = StringBuilder()
            for (it in _commands) {
                sb.append("[").append(it.debugDescription).append("]")
            }
            return sb.toString()
        }

    override fun getSuggestions(cursorPos: Int): Iterable<SuggestItem> {
        val cell = findCell(cursorPos)
        // A position outside every cell yields the empty suggestion set.
        return cell?.getSuggestions(cursorPos) ?: return SuggestItem.EMPTY
    }

    override fun hasDeleteIssueCommand(): Boolean {
        return cells.any { it is CommandTypeCell && it.isDeleteIssueCommandTypeCell() }
    }

    override fun hasErrors(): Boolean {
        return _commands.any { it.isError }
    }

}
