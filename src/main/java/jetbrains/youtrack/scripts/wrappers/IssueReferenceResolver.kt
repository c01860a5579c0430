/*
 * Turns an issue ID string from a script into the matching issue entity, giving null for a null or
 * unknown ID.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.service.issueByIdProvider
import org.springframework.stereotype.Component

@Component
class IssueReferenceResolver : EnumReferenceResolver<Entity> {
    override val typeName: String
        get() = "Issue"

    override fun resolve(enumReference: String?) = enumReference?.let {
        issueByIdProvider.getIssueById(it)?.entity
    }
}
