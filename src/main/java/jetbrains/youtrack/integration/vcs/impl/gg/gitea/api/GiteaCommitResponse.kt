/*
 * Commit response wrapper typed to GiteaCommit and used as GiteaRest.commitClass.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommitResponse

open class GiteaCommitResponse : GogsCommitResponse<GiteaCommit>()
