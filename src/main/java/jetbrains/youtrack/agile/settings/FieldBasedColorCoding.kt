package jetbrains.youtrack.agile.settings

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.agile.persistence.color.XdFieldBasedColorCoding
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink

/**
 * Colors each card as the value of the given field is colored; the stored coding checks that the
 * field has a bundle.
 */
@RestPublic
open class FieldBasedColorCoding : ColorCoding() {
    override val xdEntity: XdFieldBasedColorCoding by entityDelegate()

    var prototype: CustomField? by directed(CustomField::class.java)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        applyLink(that, FieldBasedColorCoding::prototype)
    }
}
