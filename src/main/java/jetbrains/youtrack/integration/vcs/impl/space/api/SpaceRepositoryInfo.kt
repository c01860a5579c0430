/*
 * Repository name and id must be set before they are read; the description may be null.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceRepositoryInfo {
    lateinit var name: String
    lateinit var id: String
    var description: String? = null
}
