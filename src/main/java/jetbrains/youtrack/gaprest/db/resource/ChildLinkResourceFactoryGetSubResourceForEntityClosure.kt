package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.link.ChildLink
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

/**
 * Resource of a to-one link of a database entity: the linked entity is read, replaced or cleared;
 * an entity to link is looked up in the database by its id. The factory passes parent, property
 * and meta twice: typed, and as the arguments of the link resource.
 */
internal class ChildLinkResourceFactoryGetSubResourceForEntityClosure<Self : DatabaseEntity, Type : DatabaseEntity>(
        owner: Self,
        ownerProperty: KMutableProperty1<Self, Type?>,
        ownerMeta: MetaData<Self, Type?>,
        parent: Entity,
        property: KMutableProperty1<Self, Type?>,
        meta: MetaData<Self, Type?>
) : ChildLink<Self, Type>(owner, ownerProperty, ownerMeta), DelegateBasedSubResourceGetter<Type>, XodusEntityFinder<Self, Type>
