/*
 * Gitea commit model that inherits all of its fields from GogsCommit.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommit

@JvmSuppressWildcards
open class GiteaCommit : GogsCommit()
