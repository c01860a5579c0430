package jetbrains.youtrack.agile.sprint

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.agile.persistence.XdSprint

/**
 * The address of the sprint's board page, opened on this sprint.
 */
fun getAbsoluteSprintUrl(sprint: XdSprint): String =
    "${xdNotificationsConfig.baseUrl?.trimEnd('/') ?: ""}/agiles/${sprint.agile.entityId}/${sprint.entityId}"
