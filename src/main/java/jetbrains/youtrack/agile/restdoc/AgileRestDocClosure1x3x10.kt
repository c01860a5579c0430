/*
 * Exposes SprintsSettings.explicitQuery as a mutable property object whose get and set read or
 * assign the query on the settings instance passed as receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SprintsSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to SprintsSettings::explicitQuery
internal object AgileRestDocClosure1x3x10 : MutablePropertyReference1Impl(
    SprintsSettings::class.java, "explicitQuery", "getExplicitQuery()Ljava/lang/String;", 0
) {
    /**
     * Throws ClassCastException when the receiver is not a SprintsSettings.
     */
    override fun get(receiver: Any?): Any? = (receiver as SprintsSettings).explicitQuery

    /**
     * Null passes the cast because the target type is String?.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SprintsSettings).explicitQuery = value as String?
    }
}
