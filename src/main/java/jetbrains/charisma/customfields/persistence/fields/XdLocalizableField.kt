/*
 * Base for bundle values that may carry a localized name. XdField.canBeLocalized answers true only
 * for its subclasses, such as XdEnumField and XdState.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdStringProp

/**
 * A bundle value that may be shown under a localized name.
 */
@ApiClass
@ApiDoc("Represents a value that may be shown under a localized name.")
abstract class XdLocalizableField(entity: Entity) : XdField(entity) {
    companion object : XdNaturalEntityType<XdLocalizableField>("LocalizableField", LegacyStoreContainer)

    @ApiDoc("The localized name of the value.")
    var localizedName: String? by xdStringProp()

    /**
     * Falls back to name when no localized name is set: a value named Open with no localizedName
     * shows as Open.
     */
    val presentation: String
        get() = localizedName ?: name
}
