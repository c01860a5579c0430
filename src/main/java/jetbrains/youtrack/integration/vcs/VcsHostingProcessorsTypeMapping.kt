/*
 * Maps stored processor entities to wrapper classes registered by injected containers. All
 * container pairs are merged into one map keyed by entity type. wrap looks up an entity's type in
 * that map and falls back to the base processor class.
 */
package jetbrains.youtrack.integration.vcs

import java.util.HashMap

import javax.inject.Inject

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.TypeMapping
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

import org.springframework.stereotype.Component

@Component("vcsHostingProcessorsTypeMapping")
class VcsHostingProcessorsTypeMapping : TypeMapping {

    private val mappings = HashMap<XdEntityType<*>, Class<out VcsHostingChangesProcessor>>()
    override val baseEntityType: XdEntityType<*> get() = XdVcsHostingChangesProcessor
    override val baseType: Class<out DatabaseEntity> get() = VcsHostingChangesProcessor::class.java
    /**
     * Computed on first access and then kept, so containers injected afterwards are missing from
     * this set.
     */
    private val allTypesLazy = lazy { mappings.values.toSet() }
    override fun getAllTypes(): Set<Class<out DatabaseEntity>> = allTypesLazy.value

    @Inject
    fun setMappingContainers(containers: Collection<VcsHostingChangesProcessorMappingContainer>) {
        // If two containers map the same entity type, the pair iterated last wins.
        mappings.putAll(containers.flatMap { it.awares })
    }

    override fun wrap(entity: Entity): VcsHostingChangesProcessor {
        // An entity whose type is unknown to XdModel is treated as the base type. An unmapped type
        // wraps as VcsHostingChangesProcessor itself.
        val targetType = mappings.getOrDefault(XdModel.get(entity.type)?.entityType
                ?: XdVcsHostingChangesProcessor, VcsHostingChangesProcessor::class.java)
        return XodusDatabase.wrap<VcsHostingChangesProcessor>(targetType, entity)
    }
}
