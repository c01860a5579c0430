/*
 * Wraps exactly one cell as a command, so cell lookup, the cell list, the last cell, the text and
 * the debug description all answer from that cell, with null cell text mapped to an empty string.
 */
package jetbrains.youtrack.commands.impl.command

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList

class OneCellCommand(commandList: ICommandList, private val cell: ICell, executor: ICommandExecutor?) : AbstractCommand(commandList, executor), ICommand {
    override fun findCell(position: Int) : ICell? {
        return if (cell.containsPos(position)) cell else null
    }

    public override val cells: Iterable<ICell> get(){
        return listOf(cell)
    }

    public override val lastCell: ICell get() {
        return cell
    }

    public override val text: String get() {
        return cell.text ?: ""
    }

    /**
     * Links the cell back to this command at construction, so the cell can reach the command that
     * owns it.
     */
    init {
        cell.command = this
    }

    override val debugDescription: String get() {
        return cell.debugDescription ?: ""
    }
}
