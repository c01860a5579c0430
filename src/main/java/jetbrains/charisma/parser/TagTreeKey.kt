package jetbrains.charisma.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of tags.
 */
@Component("tagTreeKey")
open class TagTreeKey : IdentityPrefixCollectionKey<Any>
