package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of the free-text values of text custom fields.
 */
@Component("textTreeKey")
open class TextTreeKey : IdentityPrefixCollectionKey<Any>
