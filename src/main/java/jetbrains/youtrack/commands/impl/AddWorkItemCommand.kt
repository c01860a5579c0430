/*
 * A command whose debug description comes only from its executor, or is empty without one, so its
 * cells add nothing.
 */
package jetbrains.youtrack.commands.impl

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList

class AddWorkItemCommand(commandList: ICommandList, executor: ICommandExecutor, vararg cells: ICell?) : Command(commandList, executor, *cells) {
    override val debugDescription: String
        get() = commandExecutor?.debugDescription ?: ""
}
