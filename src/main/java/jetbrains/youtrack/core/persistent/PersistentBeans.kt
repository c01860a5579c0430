package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.youtrack.core.persistent.user.XdUserGroup

/**
 * The beans of Beans.kt read as properties, as most callers do.
 */
val persistentEntityStore: PersistentEntityStoreImpl get() = getPersistentEntityStore()
val projectShortNameResolver: ProjectShortNameResolver get() = getProjectShortNameResolver()
val xdAllUsersGroup: XdUserGroup get() = getXdAllUsersGroup()
val issueNumberProvider: IssueNumberProvider get() = getIssueNumberProvider()
