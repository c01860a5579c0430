/*
 * Exposes a parent's collection of child entities as a JSON sequence resource. setParent appends
 * each created entity to that collection, and doApply is just doCreate. Update and replace access
 * both reduce to the parent's update access on the property.
 */
package jetbrains.gap.resource.components.impl.entity

import java.lang.reflect.InvocationTargetException

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EditComponent
import jetbrains.gap.resource.components.SequenceReplacer
import jetbrains.gap.resource.components.impl.FilteredSequenceGetter
import jetbrains.gap.resource.metadata.MetaData

import kotlin.reflect.KProperty1
import kotlin.sequences.Sequence

@Produces("application/json")
abstract class ChildEntitySequenceResource<ParentType : Entity, Type : Entity>(override val parent: ParentType, override val property: KProperty1<ParentType, Collection<Type>>, override val meta: MetaData<ParentType, Collection<Type>>)
  : FilteredSequenceGetter<ParentType, Type>, SequenceReplacer<Type>, EditComponent<Type>, ChildEntityCreator<Type>, DeleteComponent<Type> {
  override fun doApply(entity: Type): Type = doCreate(entity)

  override fun assertUpdateAccess() = parent.assertUpdateAccess(property)
  override fun assertReplaceAccess() = assertUpdateAccess()

  override fun setParent(entity: Type) {
    try {
      @Suppress("UNCHECKED_CAST")
      (property.get(parent) as MutableCollection<Type>).add(entity)
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  // existing entities whose ids are in the new list are kept, the others are deleted;
  // new entities without an id or with an unknown id are created
  override fun doSet(newValue: List<Type>): Sequence<Type> {
    val collection = try {
      property.get(parent)
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val newIds = newValue.filter { it.provides(Entity::id) }.map { it.id }.toHashSet()
    // The loop walks a list of pairs copied from the collection, not the collection itself. A
    // repeated existing id is kept only once, because the id leaves newIds on its first match.
    collection.ifEmpty { null }?.map { it to it.id }?.forEach { pair ->
      when (pair.second) {
        in newIds -> newIds.remove(pair.second)  // keep
        else -> doDelete(pair.first) // delete
      }
    }
    // Example: existing ids are 1 and 2, and the new entries have ids 2 and 3 plus one without an
    // id. Id 1 is deleted and id 2 is kept. Id 3 and the entry without an id are then created, and
    // kept entities get no new field values.
    newValue.filter { !it.provides(Entity::id) || it.id in newIds }.forEach { doCreate(it) }
    return filterAll()
  }
}
