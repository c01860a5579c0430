package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.gaprest.db.resource.ChildLinkSequenceResourceFactory

// The sub-resource of the users the backup notifies: users are linked by their ids.
internal val childLinkUser = ChildLinkSequenceResourceFactory<DatabaseBackupSettings, User>()
