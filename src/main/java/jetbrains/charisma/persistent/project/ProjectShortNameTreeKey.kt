package jetbrains.charisma.persistent.project

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of projects by short name.
 */
@Component("projectShortNameTreeKey")
open class ProjectShortNameTreeKey : IdentityPrefixCollectionKey<Any>
