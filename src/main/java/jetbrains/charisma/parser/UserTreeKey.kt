package jetbrains.charisma.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of users.
 */
@Component("userTreeKey")
open class UserTreeKey : IdentityPrefixCollectionKey<Any>
