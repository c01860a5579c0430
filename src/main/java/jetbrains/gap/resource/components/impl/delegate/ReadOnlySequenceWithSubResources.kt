/*
 * Lists the values of an iterable property of a parent entity as a sequence, optionally narrowed
 * by a per-element predicate, and wraps each element as a read-only sub-resource.
 */
package jetbrains.gap.resource.components.impl.delegate

import java.lang.reflect.InvocationTargetException

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.toSequenceIfNeeded
import jetbrains.gap.resource.components.SequenceGetter

import kotlin.reflect.KProperty1

public open class ReadOnlySequenceWithSubResources<ParentType : Entity, Type : Entity>(public val parent: ParentType, public val property: KProperty1<ParentType, Iterable<Type>>, public val filter: ((parent: ParentType, entity: Any?) -> Boolean)? = null): SequenceGetter<Type> {

    /**
     * The property is read anew on every call, so changes in the parent show up without rebuilding
     * this resource.
     */
    override fun getAll(): Sequence<Type> {
        // rethrow the exception raised inside the property getter instead of the reflection wrapper
        val values = try {
            property.get(parent)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        return values.toSequenceIfNeeded()
    }

    /**
     * Filtering is lazy: filter(parent, it) runs only as the sequence is consumed, and an element
     * for which it returns false is dropped; with no filter the input comes back unchanged.
     */
    override fun applySecurity(values: Sequence<Type>): Sequence<Type> {
        return if(filter != null){
            values.filter { filter(parent, it) }
        }
        else{
            values
        }
    }
    /**
     * Subclasses override this to supply their own element wrapper.
     */
    override fun getElementResource(element: Type): Any {
        return ReadOnlyEntityWithSubResources<Type>(element)
    }
}
