/*
 * Represents one parsed command as ordered non-null cells plus an optional executor, and links
 * each kept cell back to this command. Position lookups return the first cell whose range holds
 * the position. Text spans from the first cell's start to the last cell's end unless an error cell
 * supplies its own text.
 */
package jetbrains.youtrack.commands.impl

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.commands.impl.cell.FieldValueCell
import jetbrains.youtrack.commands.impl.command.AbstractCommand

open class Command(commandList: ICommandList, executor: ICommandExecutor?, vararg cells: ICell?) : AbstractCommand(commandList, executor) {

    /**
     * Null cells are dropped before the back-link is set, so every kept cell refers to this
     * command.
     */
    override val cells: Iterable<ICell> = cells.filterNotNull().also { cells -> cells.forEach { it.command = this }}

    override fun findCell(position: Int) = cells.firstOrNull { it.containsPos(position) }

    override val lastCell: ICell?
        get() = cells.lastOrNull()

    override val debugDescription: String
        get() {
            val sb = StringBuilder()
            var added = false
            // Several field-value cells share one executor, so its description is written only for
            // the first of them. Example: cells [type, value1, value2] with an executor give
            // "typeDesc execDesc".
            var fieldValueProcessed = false
            for (c in cells) {
                val toAdd: String?
                val executor = commandExecutor
                if (c is FieldValueCell && executor != null) {
                    toAdd = if (!fieldValueProcessed) {
                        fieldValueProcessed = true
                        executor.debugDescription
                    } else {
                        null
                    }
                } else {
                    toAdd = c.debugDescription
                }
                if (toAdd != null) {
                    // A space goes only between written parts, never before the first one.
                    if (added) {
                        sb.append(" ")
                    } else {
                        added = true
                    }
                    sb.append(toAdd)
                }
            }
            return sb.toString()
        }

    override val text: String
        get() = firstErrorCell?.text ?: commandList.text.substring(cells.first().start, cells.last().end)
}
