package jetbrains.charisma.customfields.simple.integer

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of integer values.
 */
@Component("integerTreeKey")
open class IntegerTreeKey : IdentityPrefixCollectionKey<Any>
