package jetbrains.gap.resource.components.impl.entity

import javax.ws.rs.Produces
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EditComponent
import jetbrains.gap.resource.components.EntityCreator
import jetbrains.gap.resource.components.SequenceGetter

/**
 * Root collection resource: GET lists, POST creates an element, {id} serves one element that can be
 * read, updated, replaced and deleted.
 */
@Produces("application/json")
interface RootEntitySequenceResource<Type : Entity> : SequenceGetter<Type>, EditComponent<Type>, EntityCreator<Type>, DeleteComponent<Type> {
    override fun doApply(entity: Type): Type = doCreate(entity)

    override fun getElementResource(element: Type): Any = RootSequenceElementResource(element, this)
}
