/*
 * Resolves an issue id string to an XdIssue inside a transaction. It tries the dedicated issue-id
 * provider first, then the generic type converter. The issue is returned only if it is accessible
 * for READ.
 */
package jetbrains.youtrack.rest.issue.readers

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.rest.issue.typeConvertManager
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class XdIssueByIdStringReader : TransformerStringReader<XdIssue>("xdIssueById") {

    override fun fromString(source: String): XdIssue {
        return transactional {
            // The converter fallback runs only when the provider returns null. A non-Entity
            // result, or an entity that is not an issue, becomes null through the safe casts.
            val entity = issueByIdProvider.getIssueById(source)
                    ?: (typeConvertManager.fromString(source, Entity::class.java.name) as? Entity)?.toXd<XdEntity>() as? XdIssue

            // An issue the caller cannot read raises the same not-found error as a missing one.
            if (entity != null && entity.isAccessible(Operation.READ)) entity
            else throw RESTNotFoundException("Issue not found.")
        }
    }
}
