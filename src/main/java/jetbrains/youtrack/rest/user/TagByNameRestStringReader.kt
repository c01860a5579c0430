/*
 * Maps the "tagName" path value to a tag inside a transaction. findVisibleTags narrows the tags by
 * the logged-in user, the name and the security cache; the first result wins, and no result throws
 * RESTNotFoundException.
 */
package jetbrains.youtrack.rest.user

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.findVisibleTags
import jetbrains.youtrack.persistent.security.basicSecurityCache
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

/**
 * The tag of the name that the logged-in user may read, the user's own first.
 */
@Component
class TagByNameRestStringReader : TransformerStringReader<XdIssueTag>("tagName") {

    override fun fromString(source: String): XdIssueTag {
        return transactional {
            // When several tags share the name, the order that findVisibleTags returns decides
            // which one is taken.
            findVisibleTags(xdLoggedInUser, source, basicSecurityCache).firstOrNull()
                ?: throw RESTNotFoundException("Tag not found.")
        }
    }
}
