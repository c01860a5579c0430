package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.link.ChildLinkSequenceResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

/**
 * Resource of a to-many link of a database entity: elements are added, removed or replaced by
 * linking entities that are looked up in the database by their ids. The factory passes parent,
 * property and meta twice: typed, and as the arguments of the link resource.
 */
internal class ChildLinkSequenceResourceFactoryGetSubResourceForEntityClosure<Self : DatabaseEntity, Type : DatabaseEntity>(
        ownerMeta: MetaData<Self, Collection<Type>>,
        owner: Self,
        ownerProperty: KMutableProperty1<Self, Collection<Type>>,
        parent: Entity,
        property: KMutableProperty1<Self, Collection<Type>>,
        meta: MetaData<Self, Collection<Type>>
) : ChildLinkSequenceResource<Self, Type>(owner, ownerProperty, ownerMeta), XodusEntityFinder<Self, Type>
