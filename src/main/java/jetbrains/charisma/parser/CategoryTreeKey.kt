package jetbrains.charisma.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of the field names (categories).
 */
@Component("categoryTreeKey")
open class CategoryTreeKey : IdentityPrefixCollectionKey<Any>
