/*
 * Builds a resolver that shows the permittedGroup many-to-many link as a single optional group. It
 * reads the first linked entity and rebuilds that value from the transaction's added and removed
 * links. Writing a value replaces all existing links.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.wrappers.GroupReferenceResolver
import jetbrains.youtrack.scripts.wrappers.ReferencePropertyValueResolver

class PermittedGroupPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {
    override lateinit var typeName: String
    /**
     * This must be set before any resolver writes a value, because set dereferences it with !!.
     */
    var propertyOtherEndName: String? = null

    override val propertyName = "permittedGroup"
    override fun create(iterableWrapperFactory: IterableWrapperFactory, project: XdProject?, entityMetaData: EntityMetaData, propertyName: String): PropertyValueResolver {
        val associationEndMetaData = entityMetaData.getAssociationEndMetaData(propertyName)
        return object : ReferencePropertyValueResolver(iterableWrapperFactory, project, associationEndMetaData, GroupReferenceResolver()) {

            override fun get(entity: Entity): Any? {
                // Only the first linked entity is exposed, even when several links exist.
                return wrapEntity(QueryOperations.getFirst(AssociationSemantics.getToMany(entity, propertyName)))
            }

            // the value before the transaction: removed links plus current ones that were not added
            override fun getOldValue(entity: TransientEntity): Any? {
                // For example, if the link was A and the transaction removed A and added B, the
                // removed links are {A}. Current {B} minus added {B} is empty, so the old value is
                // A.
                return wrapEntity(QueryOperations.getFirst(QueryOperations.concat(entity.getRemovedLinks(propertyName),
                        QueryOperations.exclude(AssociationSemantics.getToMany(entity, propertyName), entity.getAddedLinks(propertyName)))))
            }

            override fun set(source: Entity, value: Any?) {
                val unwrappedValue = unwrap(value)
                // All links are cleared first, so a null value leaves no group and a non-null
                // value leaves exactly one link.
                UndirectedAssociationSemantics.clearManyToMany(source, propertyName, propertyOtherEndName!!)
                if (unwrappedValue != null) {
                    UndirectedAssociationSemantics.createManyToMany(source, propertyName, propertyOtherEndName!!, asEntity(unwrappedValue))
                }
            }

            // Scripts see this property as single-valued.
            override val isMultiple = false

            private fun asEntity(value: Any?): Entity {
                // Any unwrapped value that is not an Entity is rejected with
                // UnsupportedOperationException.
                return value as? Entity ?: throw UnsupportedOperationException()
            }
        }
    }
}
