package jetbrains.charisma.customfields.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of open range ends ("*").
 */
@Component("openRangeTreeKey")
open class OpenRangeTreeKey : IdentityPrefixCollectionKey<Any>
