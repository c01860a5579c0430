/*
 * Wraps one element of a parent entity's child collection so it can be replaced or deleted, and
 * both access checks defer to the owning sequence resource's update check.
 */
package jetbrains.gap.resource.components.impl.link

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.SingleEditableValueResource
import jetbrains.gap.resource.metadata.MetaData

/**
 * Resources for child links stored in sequence.
 */
@Produces("application/json")
open class ChildLinkSequenceElementResource<ParentType : Entity, Type : Entity>(entity: Type,
                                                                           val resource: ChildLinkSequenceResource<ParentType, Type>,
                                                                           val meta: MetaData<ParentType, Collection<Type>>)
    : SingleEditableValueResource<Type>(entity) {

    /**
     * Removes the current element first, so a null value deletes it; a non-null value is then
     * resolved and added by doApply, which throws BadRequestException if find returns null.
     */
    override fun doSet(value: Type?): Type? {
        try {
            @Suppress("UNCHECKED_CAST")
            (resource.property.get(resource.parent) as MutableCollection<Type?>).remove(doGet())
        } catch(e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }
        return value?.let { resource.doApply(it) }
    }

    override fun assertDeleteAccess() = resource.assertUpdateAccess()

    override fun assertReplaceAccess() = resource.assertUpdateAccess()
}
