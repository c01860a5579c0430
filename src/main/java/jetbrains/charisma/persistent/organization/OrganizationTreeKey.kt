package jetbrains.charisma.persistent.organization

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of organizations.
 */
@Component("organizationTreeKey")
open class OrganizationTreeKey : IdentityPrefixCollectionKey<Any>
