/*
 * Wraps stored VCS hosting server entities in their REST-facing classes, using the
 * entity-type-to-class pairs gathered from every injected container. wrap finds the entity's
 * persistent type through XdModel and wraps the entity with the class paired to that type.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.TypeMapping
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingServer
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import org.springframework.stereotype.Component

@Component("vcsHostingServersTypeMapping")
class VcsHostingServersTypeMapping(containers: Collection<VcsHostingServersMappingContainer>) : TypeMapping {
    /**
     * When two containers supply the same entity type, toMap keeps the pair that comes last.
     */
    private val mappings  = containers.flatMap { it.awares }.toMap()
    /**
     * The set of distinct wrapper classes is built on the first getAllTypes call and reused after
     * that.
     */
    private val lazyAllTypes by lazy { mappings.values.toSet() }

    override fun getAllTypes(): Set<Class<out DatabaseEntity>> = lazyAllTypes

    override val baseEntityType: XdEntityType<*>
        get() = XdVcsHostingServer

    override val baseType: Class<out DatabaseEntity>
        get() = VcsHostingServer::class.java

    override fun wrap(it: Entity): VcsHostingServer<*> {
        // If XdModel does not know the entity's type, XdVcsHostingServer is used as the lookup
        // key. If that key has no pair either, the entity is wrapped as VcsHostingServer.
        return XodusDatabase.wrap(mappings.getOrDefault(XdModel.get(it.type)?.entityType ?: XdVcsHostingServer, VcsHostingServer::class.java), it)
    }
}
