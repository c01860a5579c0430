/*
 * Registers a Gitea changes processor under its own entity type while reusing, by inheritance, the
 * Gogs processor's token, credentials and user-matching failure reasons.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

@ApiJsDocIgnore
class XdGiteaChangesProcessor(entity: Entity) : XdGogsChangesProcessor(entity) {
    companion object : XdVcsHostingChangesProcessorEntityType<XdGiteaChangesProcessor>("GiteaChangesProcessor", LegacyStoreContainer)
}
