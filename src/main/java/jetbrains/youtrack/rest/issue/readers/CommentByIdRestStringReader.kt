/*
 * Resolves an id string to an XdIssueComment inside a transaction. The converter's generic Entity
 * result is narrowed to the comment type, and a failed lookup raises RESTNotFoundException.
 */
package jetbrains.youtrack.rest.issue.readers

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.rest.issue.typeConvertManager
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class CommentByIdRestStringReader : TransformerStringReader<XdIssueComment>("commentById") {

    override fun fromString(source: String): XdIssueComment {
        return transactional {
            // A null result, a non-Entity result and an entity of another type all fall through
            // the safe-cast chain to the same not-found exception.
            val entity = typeConvertManager.fromString(source, Entity::class.java.name)
            (entity as? Entity)?.toXd<XdEntity>() as? XdIssueComment
                ?: throw RESTNotFoundException("Comment not found.")
        }
    }
}
