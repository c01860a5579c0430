/*
 * Exposes a parent entity's collection-valued property as an editable list of child links. Every
 * write first resolves the incoming entity through find and rejects unresolved ones with
 * BadRequestException. The collection returned by the property getter is cast and mutated in
 * place, so the getter has to hand back a mutable collection. Each element gets a
 * ChildLinkSequenceElementResource pointing back here, and all access checks reduce to the
 * parent's update check on this property.
 */
package jetbrains.gap.resource.components.impl.link

import javax.ws.rs.BadRequestException
import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EditComponent
import jetbrains.gap.resource.components.SequenceReplacer
import jetbrains.gap.resource.components.impl.FilteredSequenceGetter
import jetbrains.gap.resource.metadata.MetaData

import kotlin.reflect.KProperty1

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
abstract class ChildLinkSequenceResource<ParentType : Entity, Type : Entity>
(override val parent: ParentType,
 override val property: KProperty1<ParentType, Collection<Type>>,
 override val meta: MetaData<ParentType, Collection<Type>>)
    : FilteredSequenceGetter<ParentType, Type>,
        SequenceReplacer<Type>,
        EditComponent<Type>,
        FindComponent<Type> {

    override fun doApply(entity: Type): Type {
        val element = find(entity)
        if (element != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                (property.get(parent) as MutableCollection<Type>).add(element)
            } catch(e: java.lang.reflect.InvocationTargetException) {
                throw e.targetException
            }
            return element
        } else {
            throw BadRequestException()
        }
    }

    /**
     * Replaces the collection contents with the resolved entities, in newValue order for ordered
     * collections, and returns the result re-read through filterAll rather than newValue itself.
     */
    override fun doSet(newValue: List<Type>): Sequence<Type> {
        try {
            @Suppress("UNCHECKED_CAST")
            (property.get(parent) as MutableCollection<Type>)
        } catch(e: java.lang.reflect.InvocationTargetException) {
            // Unwrapping rethrows the getter's own exception instead of the reflection wrapper.
            throw e.targetException
        }.apply {
            clear()
            addAll(newValue.map { find(it) ?: throw BadRequestException() })
        }
        return filterAll()
    }

    override fun getElementResource(element: Type): Any {
        return ChildLinkSequenceElementResource(element, this, meta)
    }

    override fun assertUpdateAccess() {
        parent.assertUpdateAccess(property)
    }

    override fun assertReplaceAccess() {
        assertUpdateAccess()
    }
}
