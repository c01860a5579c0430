package jetbrains.gap.resource.components.impl.link

import javax.ws.rs.BadRequestException
import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityRemover
import jetbrains.gap.resource.components.EntityReplacer
import jetbrains.gap.resource.components.EntityUpdater
import jetbrains.gap.resource.components.impl.FilteredGetter
import jetbrains.gap.resource.metadata.MetaData

import kotlin.reflect.KMutableProperty1

/**
 * Resource for 'child => parent' aggregation.
 *
 * @param ParentType parent entity type
 * @param Type child entity type
 * @property parent parent entity
 * @property property property of parent entity
 * @property meta meta data of parent entity
 * @constructor Creates resource for 'child => parent' aggregation.
 */
@Produces("application/json")
abstract class ChildLink<ParentType : Entity, Type : Entity>
(override val parent: ParentType,
 override val property: KMutableProperty1<ParentType, Type?>,
 override val meta: MetaData<ParentType, Type?>)
    : FilteredGetter<ParentType, Type>,
        EntityUpdater<Type>,
        EntityRemover<Type>,
        EntityReplacer<Type>,
        FindComponent<Type> {

    /**
     * Null clears the link without looking anything up; any other value must resolve through find
     * to an existing entity, otherwise the request fails with BadRequestException.
     */
    override fun doSet(value: Type?): Type? {
        if (value == null) {
            try {
                property.set(parent, null)
            } catch(e: java.lang.reflect.InvocationTargetException) {
                throw e.targetException
            }
            return null
        }
        val entity = find(value) ?: throw BadRequestException()
        try {
            property.set(parent, entity)
        } catch(e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }

        // Returns the resolved entity, not the value passed in, so the response reflects what was
        // actually linked.
        return entity
    }
    /**
     * Deleting or replacing the link changes the parent's property, so both checks use update
     * access on that property.
     */
    override fun assertDeleteAccess() {
        parent.assertUpdateAccess(property)
    }

    override fun assertReplaceAccess() {
        parent.assertUpdateAccess(property)
    }
}
