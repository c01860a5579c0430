/*
 * Exposes the Boolean SprintsSettings.isExplicit as a mutable property object, with the getter
 * signature isExplicit()Z rather than a get prefix.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SprintsSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to SprintsSettings::isExplicit
internal object AgileRestDocClosure1x3x2 : MutablePropertyReference1Impl(
    SprintsSettings::class.java, "isExplicit", "isExplicit()Z", 0
) {
    /**
     * Throws ClassCastException for a receiver that is not a SprintsSettings.
     */
    override fun get(receiver: Any?): Any? = (receiver as SprintsSettings).isExplicit

    /**
     * A null value throws, because the cast targets non-null Boolean.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SprintsSettings).isExplicit = value as Boolean
    }
}
