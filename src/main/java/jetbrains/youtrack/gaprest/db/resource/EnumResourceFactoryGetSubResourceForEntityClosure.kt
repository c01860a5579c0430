package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.link.ChildLink
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

/**
 * Resource of a link to an enumeration value: as a to-one link, but the value to link is found
 * among the enumeration's cached values. The factory passes parent, property and meta twice:
 * typed, and as the arguments of the link resource.
 */
internal class EnumResourceFactoryGetSubResourceForEntityClosure<Self : DatabaseEntity, Type : DatabaseEntity>(
        owner: Self,
        ownerProperty: KMutableProperty1<Self, Type?>,
        ownerMeta: MetaData<Self, Type?>,
        parent: Entity,
        property: KMutableProperty1<Self, Type?>,
        meta: MetaData<Self, Type?>
) : ChildLink<Self, Type>(owner, ownerProperty, ownerMeta), DelegateBasedSubResourceGetter<Type>, XodusEnumFinder<Self, Type>
