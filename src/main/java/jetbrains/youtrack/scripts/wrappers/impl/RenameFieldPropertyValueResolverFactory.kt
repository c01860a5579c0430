/*
 * Builds a reference resolver for an association whose name, held in associationName, is separate
 * from the exposed property. create looks up that association's metadata and gets the enum
 * reference resolver types for it. It then returns a ReferencePropertyValueResolver whose
 * isFieldReadOnly answers false for every type name.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.wrappers.ReferencePropertyValueResolver
import jetbrains.youtrack.scripts.wrappers.valueResolveUtil

class RenameFieldPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {
    /**
     * typeName and propertyName are lateinit and associationName starts as null, so all three must
     * be assigned before use. create fails when associationName is null.
     */
    override lateinit var typeName: String
    override lateinit var propertyName: String


    var associationName: String? = null

    override fun create(
        iterableWrapperFactory: IterableWrapperFactory,
        project: XdProject?,
        entityMetaData: EntityMetaData,
        propertyName: String
    ): PropertyValueResolver {
        val associationEndMetaData = entityMetaData.getAssociationEndMetaData(associationName!!)
        val resolverTypes = valueResolveUtil.getEnumReferenceResolver(associationEndMetaData)

        return object : ReferencePropertyValueResolver(
            iterableWrapperFactory,
            project,
            associationEndMetaData,
            resolverTypes
        ) {
            override fun isFieldReadOnly(typeName: String): Boolean = false
        }
    }
}
