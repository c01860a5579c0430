package jetbrains.youtrack.integration.gap

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.gaprest.db.resource.ChildLinkSequenceResourceFactory

// The sub-resource of the groups a change processor is visible for: groups are linked by their ids.
internal val childLinkGroup = ChildLinkSequenceResourceFactory<ChangesProcessor, UserGroup>()
