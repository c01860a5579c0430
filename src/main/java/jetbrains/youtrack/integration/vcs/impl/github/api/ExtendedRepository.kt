package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.Repository

/**
 * Adds the permissions block that the base Repository drops during deserialization.
 */
class ExtendedRepository : Repository() {
    var permissions: Permissions? = null
    var defaultBranch: String? = null
}

/**
 * The default branch of a repository read through ExtendedRepositoryService.
 */
val Repository.defaultBranch: String
    get() = (this as ExtendedRepository).defaultBranch!!
