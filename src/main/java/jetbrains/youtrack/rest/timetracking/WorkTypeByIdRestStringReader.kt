/*
 * Resolves the transformer's path string to a work item type inside a transaction. The type
 * converter reads the string as an entity id, and the entity is wrapped as an XdEntity.
 */
package jetbrains.youtrack.rest.timetracking

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.rest.issue.typeConvertManager
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * Turns a path string, an entity id, into the work item type for the "workTypeById" transformer.
 */
@Component
class WorkTypeByIdRestStringReader : TransformerStringReader<XdWorkItemType>("workTypeById") {

    override fun fromString(source: String): XdWorkItemType {
        // Each safe cast collapses to null, so an unknown id and an entity of another type both
        // end in the same RESTNotFoundException.
        return transactional {
            (typeConvertManager.fromString(source, Entity::class.java.name) as? Entity)?.toXd<XdEntity>() as? XdWorkItemType
                ?: throw RESTNotFoundException("Work item type not found.")
        }
    }
}
