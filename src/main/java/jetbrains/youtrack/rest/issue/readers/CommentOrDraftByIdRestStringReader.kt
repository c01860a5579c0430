/*
 * Resolves an id string to an XdBaseIssueComment inside a transaction. The literal string "new" is
 * treated as a request with no existing comment and yields null. Any other string must convert to
 * an entity of that type, or RESTNotFoundException is thrown.
 */
package jetbrains.youtrack.rest.issue.readers

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdBaseIssueComment
import jetbrains.youtrack.rest.issue.typeConvertManager
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class CommentOrDraftByIdRestStringReader : TransformerStringReader<XdBaseIssueComment>("commentOrDraftById") {

    /**
     * The nullable return type is what allows the "new" case below to return no comment at all.
     */
    override fun fromString(source: String): XdBaseIssueComment? {
        return transactional {
            // This is an exact, case-sensitive match. Here null is returned without any lookup, so
            // callers must handle null for "new" and only for "new".
            if ("new" == source) {
                null
            } else {
                val entity = typeConvertManager.fromString(source, Entity::class.java.name)
                (entity as? Entity)?.toXd<XdEntity>() as? XdBaseIssueComment
                    ?: throw RESTNotFoundException("Comment not found.")
            }
        }
    }
}
