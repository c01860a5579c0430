package jetbrains.charisma.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of user groups.
 */
@Component("userGroupTreeKey")
open class UserGroupTreeKey : IdentityPrefixCollectionKey<Any>
