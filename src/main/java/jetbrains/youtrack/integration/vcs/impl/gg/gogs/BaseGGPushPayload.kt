/*
 * Push webhook body with ref, commits and repository, generic over commit and repository types.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommit
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsRepository

open class BaseGGPushPayload<C : GogsCommit, R : GogsRepository> {
    lateinit var ref: String
    lateinit var commits: List<C>
    lateinit var repository: R
}
