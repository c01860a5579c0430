/*
 * Open factory for a sprint property whose name is given to the constructor. When create runs, it
 * looks up the stored metadata of XdSprint's name property and wraps it in a
 * PredefinedSimpleFieldValueResolver. That resolver is published under the name requested in the
 * call.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.exodus.query.metadata.SimplePropertyMetaDataImpl
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.wrappers.impl.PredefinedSimpleFieldValueResolver
import kotlinx.dnq.util.getDBName

open class SprintPropertyValueResolverFactory(override val propertyName: String) : SpecificPropertyValueResolverFactory {
    override val typeName: String get() = XdSprint.entityType

    override fun create(iterableWrapperFactory: IterableWrapperFactory, project: XdProject?, entityMetaData: EntityMetaData, propertyName: String): PropertyValueResolver {
        // getDBName turns the Kotlin property reference into the stored property name, which is
        // then used as the key for the metadata lookup.
        val name = XdSprint::name.getDBName()
        // If the metadata is missing or is not a simple property, this cast throws.
        val propertyMetaData = entityMetaData.getPropertyMetaData(name) as SimplePropertyMetaDataImpl
        // propertyName here is the create parameter, which shadows the constructor property.
        return PredefinedSimpleFieldValueResolver(iterableWrapperFactory, propertyMetaData, name, propertyName)
    }
}
