package jetbrains.charisma.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of the word "me".
 */
@Component("myTreeKey")
open class MyTreeKey : IdentityPrefixCollectionKey<Any>
