/*
 * Declares an abstract VCS server entity whose companion registers it as a natural entity type
 * stored under the name GithubCloneServer in the legacy store container.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdVcsServer
import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
abstract class XdVcsHostingServer(entity: Entity) : XdVcsServer(entity) {
    companion object : XdNaturalEntityType<XdVcsHostingServer>("GithubCloneServer", LegacyStoreContainer)
}
