package jetbrains.charisma.customfields.simple.floatType

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the prefix tree of float values.
 */
@Component("floatTreeKey")
open class FloatTreeKey : IdentityPrefixCollectionKey<Any>
