/*
 * Turns a REST path or query string into an XdIssueAttachment. The string goes through the shared
 * type converter as a generic Entity, is wrapped as a DNQ entity and is then narrowed to the
 * attachment type. Every failure ends in RESTNotFoundException.
 */
package jetbrains.youtrack.rest.issue.readers

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.rest.issue.typeConvertManager
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class AttachmentByIdRestStringReader : TransformerStringReader<XdIssueAttachment>("attachmentById") {

    override fun fromString(source: String): XdIssueAttachment {
        // The conversion, the wrapping and the type check all run inside one transactional block,
        // and the block's value is returned.
        return jetbrains.youtrack.core.legacy.transactional {
            // Any entity type may come back from the converter; a null or non-entity result
            // is reported as not found.
            val entity = (typeConvertManager.fromString(source, Entity::class.java.name) as? Entity
                ?: throw RESTNotFoundException("Attachment not found.")).toXd<XdEntity>()

            // An entity that exists but is not an attachment raises the same not-found error as a
            // missing id.
            entity as? XdIssueAttachment ?: throw RESTNotFoundException("Attachment not found.")
        }
    }
}
