/*
 * Gitea branch type that reuses the Gogs branch model unchanged.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsBranch

open class GiteaBranch : GogsBranch()
