/*
 * Hands out the sprints of a board as a child sequence resource, and builds a resource for each
 * sprint in it when a request reaches that sprint.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceElementResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import kotlin.reflect.KMutableProperty1

/**
 * Serves the sprints of a board as its children; each sprint answers its own sub-resources, such as its issues.
 */
object AgileSprintsResourceFactory : ChildEntitySequenceResourceFactory<Agile, Sprint>(Sprint::class.java) {
    /**
     * A new sequence resource is built on every call, bound to the given board, its sprints
     * property and that property's metadata.
     */
    override fun getSubResourceForEntity(parent: Agile, property: KMutableProperty1<Agile, Collection<Sprint>>, meta: MetaData<Agile, Collection<Sprint>>): Any =
            object : XodusChildEntitySequenceResource<Agile, Sprint>(parent, property, meta, Sprint::class.java) {
                // The element resource keeps the enclosing sequence resource (this) and the same
                // metadata; the empty body leaves sub-resource lookup to the defaults of
                // DelegateBasedSubResourceGetter.
                override fun getElementResource(element: Sprint): Any =
                        object : ChildEntitySequenceElementResource<Agile, Sprint>(element, this, meta), DelegateBasedSubResourceGetter<Sprint> {}
            }
}
