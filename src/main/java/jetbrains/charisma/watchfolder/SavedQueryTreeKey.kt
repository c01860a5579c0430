package jetbrains.charisma.watchfolder

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of saved searches.
 */
@Component("savedQueryTreeKey")
open class SavedQueryTreeKey : IdentityPrefixCollectionKey<Any>
