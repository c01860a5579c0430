/*
 * Repository model that adds a ref, which must be set before it is read.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsRepository

open class GiteaRepository : GogsRepository() {
    lateinit var ref: String
}
