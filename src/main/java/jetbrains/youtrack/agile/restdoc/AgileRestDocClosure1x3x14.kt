/*
 * Exposes the Boolean SprintsSettings.hideSubtasksOfCards as a mutable property object that reads
 * or assigns it on the receiver passed in.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SprintsSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to SprintsSettings::hideSubtasksOfCards
internal object AgileRestDocClosure1x3x14 : MutablePropertyReference1Impl(
    SprintsSettings::class.java, "hideSubtasksOfCards", "getHideSubtasksOfCards()Z", 0
) {
    /**
     * The Boolean result comes back boxed as Any?.
     */
    override fun get(receiver: Any?): Any? = (receiver as SprintsSettings).hideSubtasksOfCards

    /**
     * The cast is to non-null Boolean, so a null value or a value of another type throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SprintsSettings).hideSubtasksOfCards = value as Boolean
    }
}
