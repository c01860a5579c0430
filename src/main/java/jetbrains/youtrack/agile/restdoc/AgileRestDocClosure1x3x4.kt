/*
 * Exposes the Boolean SprintsSettings.cardOnSeveralSprints as a mutable property object that reads
 * or assigns it on the receiver given.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SprintsSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to SprintsSettings::cardOnSeveralSprints
internal object AgileRestDocClosure1x3x4 : MutablePropertyReference1Impl(
    SprintsSettings::class.java, "cardOnSeveralSprints", "getCardOnSeveralSprints()Z", 0
) {
    /**
     * The Boolean result comes back boxed as Any?.
     */
    override fun get(receiver: Any?): Any? = (receiver as SprintsSettings).cardOnSeveralSprints

    /**
     * The cast is to non-null Boolean, so a null value or a value of another type throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SprintsSettings).cardOnSeveralSprints = value as Boolean
    }
}
