package jetbrains.youtrack.workflow.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

/**
 * Names the search's prefix tree of the workflow actions (events).
 */
@Component("eventTreeKey")
open class EventTreeKey : IdentityPrefixCollectionKey<Any>
