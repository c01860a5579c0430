package jetbrains.youtrack.gaprest.db.resource

import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceElementResource
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

/**
 * Collection of child entities stored in the database: new elements are created in the database
 * as entities of targetType and added to the parent, removed ones are deleted. Each element serves its
 * properties' sub-resources, as root elements do.
 */
@Produces(MediaType.APPLICATION_JSON)
open class XodusChildEntitySequenceResource<ParentType : DatabaseEntity, Type : DatabaseEntity>(
        parent: ParentType,
        property: KProperty1<ParentType, Collection<Type>>,
        meta: MetaData<ParentType, Collection<Type>>,
        val targetType: Class<out Type>
) : ChildEntitySequenceResource<ParentType, Type>(parent, property, meta), XodusChildEntityCreator<Type>, XodusEntityDeleter<Type> {

    override val baseType: KClass<out Type> get() = targetType.kotlin

    override fun getElementResource(element: Type): Any =
            object : ChildEntitySequenceElementResource<ParentType, Type>(element, this, meta), DelegateBasedSubResourceGetter<Type> {}
}
