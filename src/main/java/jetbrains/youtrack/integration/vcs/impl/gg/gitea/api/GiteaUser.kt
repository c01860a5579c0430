/*
 * Gitea user model that reuses the Gogs user fields unchanged.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsUser

open class GiteaUser : GogsUser()
