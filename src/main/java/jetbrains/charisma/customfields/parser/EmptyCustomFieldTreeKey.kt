package jetbrains.charisma.customfields.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of empty values of custom fields.
 */
@Component("emptyCustomFieldTreeKey")
open class EmptyCustomFieldTreeKey : IdentityPrefixCollectionKey<Any>
