/*
 * Converts conflict reports between their in-memory form and stored Xd entities, in both
 * directions. persist walks each conflict and its children depth-first. It creates one
 * XdEntityConflict per remote id, links each parent to its children, and stores every conflict
 * flat in the new report, nested or not. restore walks the stored conflicts the same way,
 * rebuilding one EntityConflict per remote id with its properties and resolution and relinking the
 * children. In both walks the map keyed by remote id makes a conflict reached twice reuse the
 * instance built first.
 */
package jetbrains.jetpass.hub2hub.dnq

import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.hub2hub.Property
import jetbrains.jetpass.hub2hub.ResolutionType
import jetbrains.jetpass.hub2hub.conflicts.ConflictReport
import jetbrains.jetpass.hub2hub.conflicts.EntityConflict
import jetbrains.jetpass.hub2hub.conflicts.resolution.AbstractConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.AskConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.CreateConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.MergeConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.SkipConflictResolution
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence

fun XdConflictReport.restore(executors: ExecutorsContainer): ConflictReport {
    // The map ends up holding every restored conflict, nested ones included, keyed by remote id.
    val conflictMap = conflicts.asSequence().fold(mutableMapOf<EntityId, EntityConflict>()) { map, xdEntityConflict ->
        map.restoreRecursive(xdEntityConflict, executors)
    }

    return ConflictReport(executors, conflictMap)
}

fun ConflictReport.persist(): XdConflictReport {
    val xdConflicts = conflicts.fold(mutableMapOf<EntityId, XdEntityConflict>()) { xdMap, entityConflict ->
        xdMap.persistRecursive(entityConflict)
    }

    return XdConflictReport.new().apply {
        conflicts.addAll(xdConflicts.values)
    }
}

private fun MutableMap<EntityId, EntityConflict>.restoreRecursive(
    xdConflict: XdEntityConflict,
    executors: ExecutorsContainer,
    parent: EntityConflict? = null
): MutableMap<EntityId, EntityConflict> {
    // getOrPut keys on the remote id, so a conflict reached from several parents, or again from
    // the top level, is built once and shared.
    val conflict = getOrPut(xdConflict.remote) { restoreConflict(xdConflict, executors) }

    parent?.children?.add(conflict)

    xdConflict.children.asSequence().forEach {
        restoreRecursive(it, executors, conflict)
    }
    return this
}

private fun restoreConflict(xdConflict: XdEntityConflict, executors: ExecutorsContainer): EntityConflict {
    return EntityConflict(xdConflict.local, xdConflict.remote).apply {
        xdConflict.conflictProps.asSequence().forEach {
            addConflictingProperty(Info.fixBanned(Property(it.propertyName, it.value)))
        }

        // A stored conflict without a resolution keeps a null resolution.
        resolution = xdConflict.resolution?.restore(this, executors)
    }
}

private fun XdConflictResolution.restore(
    conflict: EntityConflict,
    executors: ExecutorsContainer
): AbstractConflictResolution {
    // Property overrides are passed on only for CREATE; the other resolution types do not receive
    // them.
    val propertyOverrides = this.propertyOverrides.asSequence().map { Property(it.propertyName, it.value) }
    return when (resolutionType) {
        ResolutionType.SKIP -> SkipConflictResolution(executors, conflict.remoteId, conflict.localId, isDefault)
        ResolutionType.MERGE -> MergeConflictResolution(executors, conflict.remoteId, conflict.localId, isDefault)
        ResolutionType.ASK -> AskConflictResolution(isDefault)
        ResolutionType.CREATE -> CreateConflictResolution(executors, isDefault, propertyOverrides.asIterable())
        else -> throw UnsupportedOperationException("Resolution type $type is unsupported")
    }
}

private fun MutableMap<EntityId, XdEntityConflict>.persistRecursive(
    conflict: EntityConflict,
    xdParent: XdEntityConflict? = null
): MutableMap<EntityId, XdEntityConflict> {
    val xdConflict = getOrPut(conflict.remoteId) { persistConflict(conflict) }

    xdParent?.children?.add(xdConflict)

    // Folding over the children threads the same map through, so for A with child B the map holds
    // A and then B, and B is added to A's children.
    return conflict.children.fold(this) { childrenMap, child ->
        childrenMap.persistRecursive(child, xdConflict)
    }
}

private fun persistConflict(conflict: EntityConflict): XdEntityConflict {
    val xdConflict = XdEntityConflict.new(conflict.localId, conflict.remoteId)
    val xdConflictingProperties = conflict.conflictProps.map { XdConflictProperty.new(it.name, it.value) }

    xdConflictingProperties.forEach {
        xdConflict.conflictProps.add(it)
    }

    // Additional properties are stored as well, though restoreConflict reads back only the
    // conflicting properties.
    val xdAdditionalProperties = conflict.additionalProps.map { XdConflictProperty.new(it.name, it.value) }
    xdConflict.additionalProps.addAll(xdAdditionalProperties)

    val xdResolution =
        if (conflict.hasResolution()) {
            // The !! relies on hasResolution() having just returned true.
            val resolution = conflict.resolution!!
            // An explicit resolution is stored with its type, and each of its property overrides
            // becomes a new XdConflictProperty.
            XdConflictResolution.create(resolution.type, true).apply {
                val overrides = resolution.propertyOverrides.map { XdConflictProperty.new(it.key, it.value) }
                overrides.forEach {
                    propertyOverrides.add(it)
                }
            }
        } else {
            // Without an explicit resolution, all known properties become overrides of a non-default merge
            XdConflictResolution.create(ResolutionType.MERGE, false).apply {
                val allProperties = xdConflictingProperties.union(xdAdditionalProperties)
                allProperties.forEach { xdProperty ->
                    propertyOverrides.add(xdProperty)
                }
            }
        }
    // The resolution and its conflict are linked from both ends.
    xdConflict.resolution = xdResolution
    xdResolution.conflict = xdConflict
    return xdConflict
}
