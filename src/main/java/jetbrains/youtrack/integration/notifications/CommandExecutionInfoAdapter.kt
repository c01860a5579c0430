package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.integration.service.misc.CommandExecutionInfo

/**
 * Exposes one command of a VCS change to notification templates: where it stands in the change
 * text and why it failed.
 */
class CommandExecutionInfoAdapter(private val info: CommandExecutionInfo) {
    val start: Int
        get() = info.start

    val end: Int
        get() = info.end

    val isError: Boolean
        get() = info.isError

    val errorText: String?
        get() = info.errorText
}
