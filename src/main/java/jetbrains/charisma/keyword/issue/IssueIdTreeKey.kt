package jetbrains.charisma.keyword.issue

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of issue ids.
 */
@Component("issueIdTreeKey")
open class IssueIdTreeKey : IdentityPrefixCollectionKey<Any>
