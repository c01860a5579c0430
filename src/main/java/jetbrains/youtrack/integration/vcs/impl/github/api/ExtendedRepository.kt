package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.Repository

/**
 * Adds the permissions block that the base Repository drops during deserialization.
 */
class ExtendedRepository : Repository() {
    var permissions: Permissions? = null
}
