package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.common.AbstractFieldValueRenderer
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.customfields.FieldColor
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * Shows the values of a bundle field: a bundle value by its name (its localized name on the issue page and in the
 * API), a user by the login as typed (the full name on the issue page and in the API), a group by its name. A bundle
 * value has the color of its palette index; index 0 is no color.
 */
class BundleValueRenderer(override val nullValue: String) : AbstractFieldValueRenderer() {
    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {
        val shown = detalizationLevel == DetalizationLevel.FULL || detalizationLevel == DetalizationLevel.API
        return when (value) {
            is XdLocalizableField -> if (shown) value.presentation else value.name
            is XdField -> value.name
            is XdUser -> if (shown) value.visibleName else value.login
            is XdUserGroup -> value.name
            is Entity -> renderSingleValue(value.toXd<XdEntity>(), detalizationLevel)
            else -> value.toString()
        }
    }

    override fun getColor(value: Any?): FieldColor {
        val colorIndex = (value as? XdField)?.colorIndex ?: 0
        if (colorIndex == 0) return super.getColor(value)
        return IndexedPallet.getByIndex(colorIndex).let { FieldColor(it.bg, it.fg) }
    }
}
