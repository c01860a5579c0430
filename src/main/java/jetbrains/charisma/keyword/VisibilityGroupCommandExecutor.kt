package jetbrains.charisma.keyword

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup

/**
 * "visible to <group>": limits who sees the issue to the group; with "remove", takes the group off.
 * The group of all users is no limit, so making an issue visible to it clears the issue's groups and users.
 */
class VisibilityGroupCommandExecutor(
        val group: XdUserGroup,
        val commandType: PredefinedCommandType?,
        val commandList: ICommandList
) : ICommandExecutor {

    override val debugDescription: String
        get() = "Visible to ${group.name}"

    override val presentation: String
        get() = "${predefinedFieldVisibleTo.presentation} ${group.name}"

    override val field: IField
        get() = predefinedFieldVisibleTo

    override val isTailCommand: Boolean
        get() = false

    override fun execute(issue: XdIssue) {
        when {
            commandType == PredefinedCommandType.remove -> issue.permittedGroup.remove(group)
            group == xdAllUsersGroup -> {
                issue.permittedGroup.clear()
                issue.permittedUser.clear()
            }
            else -> issue.permittedGroup.add(group)
        }
    }
}
