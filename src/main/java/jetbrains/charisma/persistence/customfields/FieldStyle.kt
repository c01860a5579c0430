package jetbrains.charisma.persistence.customfields

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.color.IndexedPallet

/**
 * A color of the palette, given by its index (the id), with its background and foreground.
 */
@RestPublic
open class FieldStyle(colorIndex: Int = 0) : Entity() {
    override val id: String = colorIndex.toString()

    open val background: String
        get() = IndexedPallet.getByIndex(id.toInt()).bg

    open val foreground: String
        get() = IndexedPallet.getByIndex(id.toInt()).fg

    override fun canAccess(): Boolean = true
}
