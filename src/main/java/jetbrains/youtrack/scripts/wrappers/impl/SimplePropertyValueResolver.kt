/*
 * Base class for resolvers of single scalar properties. Link-change queries throw a localized
 * UnsupportedOperationException, since a primitive property has no links. The previous value and
 * the change flag are read from the transient entity under propertyName. Subclasses supply get,
 * has, isAccessible and set, as the two resolvers here do.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.scripts.wrappers.ImmutableIterableWrapper

abstract class SimplePropertyValueResolver(
    iterableWrapperFactory: IterableWrapperFactory?,
    override val propertyName: String,
    typeName: String
) : SimpleValueResolver(iterableWrapperFactory, typeName), PropertyValueResolver {

    override fun getAddedLinks(entity: TransientEntity): ImmutableIterableWrapper {
        throw UnsupportedOperationException(
            localizer.localizedMsg(
                "SimplePropertyValueResolver.Can_t_get_added_links_for_primitive_property_{0}",
                propertyName
            )
        )
    }

    override fun getRemovedLinks(entity: TransientEntity): ImmutableIterableWrapper {
        throw java.lang.UnsupportedOperationException(
            localizer.localizedMsg(
                "SimplePropertyValueResolver.Can_t_get_removed_links_for_primitive_property_{0}",
                propertyName
            )
        )
    }

    /**
     * Keyed by propertyName, so a subclass whose stored name differs from propertyName must
     * override this and isChanged, as PredefinedSimpleFieldValueResolver does.
     */
    override fun getOldValue(entity: TransientEntity): Any? {
        return PrimitiveAssociationSemantics.getOldValue(entity, propertyName, null)
    }

    override fun isChanged(entity: TransientEntity): Boolean {
        return entity.hasChanges(propertyName)
    }

}
