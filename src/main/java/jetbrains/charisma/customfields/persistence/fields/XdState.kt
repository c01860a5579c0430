/*
 * A state value, which is a localizable bundle member with a resolved flag, and its bundle, whose
 * elementType makes createElement produce states. As in other XdFieldBundle subclasses, lookup by
 * name matches the field name, not the localized name.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp

/**
 * A state; issues in a resolved state count as resolved.
 */
@ApiClass
@ApiDoc("Represents a value for a custom field that stores a state type.")
class XdState(entity: Entity) : XdLocalizableField(entity) {
    companion object : XdNaturalEntityType<XdState>("State", LegacyStoreContainer)

    /**
     * Stored per state, so each state in a bundle decides on its own whether it counts as
     * resolved.
     */
    @ApiDoc("If issues in this state are considered to be resolved, this property is `true`.")
    var isResolved: Boolean by xdBooleanProp()
}

class XdStatesBundle(entity: Entity) : XdFieldBundle<XdState>(entity) {
    companion object : XdNaturalEntityType<XdStatesBundle>("StatesBundle", LegacyStoreContainer)

    override val elementType get() = XdState
}
