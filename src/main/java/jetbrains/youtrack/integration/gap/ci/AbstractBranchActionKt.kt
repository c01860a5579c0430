/*
 * Supplies a delegate that links an entity to one child branch action, and a helper that merges
 * such a child from an incoming REST object. The delegate wraps the stored one-to-one link as the
 * concrete action type. On assignment it deletes the child being replaced and sets a back link
 * from the new child to its owner. applyBranchAction creates, updates or deletes the stored child
 * depending on whether the current and incoming values are present.
 */
@file:JvmName("AbstractBranchActionKt")

package jetbrains.youtrack.integration.gap.ci

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics

import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adaptMapProp
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory

import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty

inline fun <ENTITY : DatabaseEntity, reified BRANCH_ACTION : AbstractBranchAction>
    branchAction(buildProcessorName: String, noinline filter: (ENTITY, Any?) -> Boolean) =
        object : LinkDelegate<ENTITY, BRANCH_ACTION?>(LinkMetaData(null, ChildEntityResourceFactory(), filter)) {
            override fun getValue(thisRef: ENTITY,
                                  property: KProperty<*>): BRANCH_ACTION? {
                // The association is looked up under the property's name.
                val entity = AssociationSemantics.getToOne(thisRef.entity, name(property))
                return (if (entity == null) null else {
                    XodusDatabase.wrap(BRANCH_ACTION::class.java, entity)
                })
            }

            override fun setValue(thisRef: ENTITY,
                                  property: KProperty<*>,
                                  value: BRANCH_ACTION?) {
                val oldValue = getValue(thisRef, property)
                // Assigning the instance already stored returns early, which keeps the delete
                // below from removing the child that is being kept.
                if (value == oldValue) {
                    return
                }
                // The previous child is deleted, not just unlinked, so it does not outlive its
                // owner.
                oldValue?.delete()
                DirectedAssociationSemantics.setToOne(thisRef.entity, name(property), value?.entity)
                if (value != null) {
                    // The back link is stored under buildProcessorName, so the child can reach its
                    // owner.
                    DirectedAssociationSemantics.setToOne(value.entity, buildProcessorName, thisRef.entity)
                }
            }
        }

@Suppress("UNCHECKED_CAST")
fun <Source : jetbrains.gap.resource.Entity, Type : AbstractBranchAction> Source.applyBranchAction(that: Source, clazz: KClass<Type>, property: KMutableProperty1<Source, Type?>, factory: () -> Type) {
    // If the request did not supply this property, the current action is left unchanged.
    if (!that.provides(property)) {
        return
    }

    val source = property.get(this) as AbstractBranchAction?
    val pojo = (that as POJO).map[property.name] as Map<String, Any?>?
    val target = if (pojo != null) adaptMapProp(pojo, clazz.java, property) as AbstractBranchAction else null
    // Nothing stored and nothing sent sets null. Nothing stored with an incoming value creates a
    // new action from it.
    if (source == null) {
        if (target == null) {
            property.set(this, null)
        } else {
            // The new action comes from factory and is filled from target, so the detached object
            // is never stored itself.
            val created = factory()
            created.updateFrom(target)
            property.set(this, created as Type?)
        }
    } else {
        if (target != null) {
            source.updateFrom(target)
        } else {
            // If an action is stored and none was sent, the stored action is deleted rather than
            // assigned null.
            source.delete()
        }
    }
}
