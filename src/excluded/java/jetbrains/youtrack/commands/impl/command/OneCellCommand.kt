package jetbrains.youtrack.commands.impl.command

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList

/**
 * A command made of exactly one cell; the init block links that cell back to this command.
 */
class OneCellCommand(commandList: ICommandList, private val cell: ICell, executor: ICommandExecutor?) : AbstractCommand(commandList, executor), ICommand {
    override fun findCell(position: Int) : ICell? {
        // Returns null when the position falls outside the single cell.
        return if (cell.containsPos(position)) cell else null
    }

    public override fun getCells() : Iterable<ICell>{
        return listOf(cell)
    }

    public override fun getLastCell() : ICell {
        return cell
    }

    public override fun getText() : String {
        // A cell with no text yields an empty string rather than null.
        return cell.getText() ?: ""
    }

    init {
        cell.command = this
    }

    override fun getDebugDescription() : String {
        return cell.debugDescription ?: ""
    }
}
