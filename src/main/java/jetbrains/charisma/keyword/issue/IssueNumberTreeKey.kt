package jetbrains.charisma.keyword.issue

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of issue numbers.
 */
@Component("issueNumberTreeKey")
open class IssueNumberTreeKey : IdentityPrefixCollectionKey<Any>
