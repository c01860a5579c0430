package jetbrains.jetpass.dao.dnq.api.security.access

import jetbrains.jetpass.api.security.access.OwnRoleSource

/**
 * The source of a role granted to the holder itself.
 */
internal object JetPassOwnProjectRoleSource : OwnRoleSource
