/*
 * A command holds its cells inside an owning ICommandList and finds a cell by position. It also
 * exposes its executor, text forms, error and delete flags, and quick fixes.
 */
package jetbrains.youtrack.api.commands

interface ICommand {
    val commandList: ICommandList

    val cells: Iterable<ICell>
    val lastCell: ICell?

    fun findCell(position: Int): ICell?

    val commandExecutor: ICommandExecutor?

    val debugDescription: String?
    val text: String?
    val htmlText: String?
    val isError: Boolean
    val isDelete: Boolean
    val quickFixes: Collection<CommandQuickFix>
}
