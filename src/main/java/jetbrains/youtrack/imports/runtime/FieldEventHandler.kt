package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User

/**
 * A change of the value of a custom field of an imported issue.
 */
abstract class FieldEventHandler(
    timestamp: Long,
    author: User?,
    xdAuthor: XdUser?,
    target: XdIssue,
    val field: XdProjectCustomField
) : AbstractEventHandler(timestamp, author, xdAuthor, target) {

    override val type: InMemoryEventType
        get() = InMemoryEventType.MODIFY
}
