package jetbrains.youtrack.notifications.model

import jetbrains.youtrack.api.commands.ICommandList

/**
 * A command list as templates see it: the command text and whether a part of it was not understood.
 */
class CommandListAdapter(private val commandList: ICommandList) {
    val text: String
        get() = commandList.text

    val hasErrors: Boolean
        get() = commandList.hasErrors()

    override fun toString() = text
}
