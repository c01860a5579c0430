/*
 * Gives get and set access to the `agile` owner of an XdSprint, casting both the receiver and the
 * value to their entity types.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintCompanionCompositeIndicesClosure2 : MutablePropertyReference1Impl(
    XdSprint::class.java,
    "agile",
    "getAgile()Ljetbrains/youtrack/agile/persistence/XdAgile;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdSprint).agile
    }

    /**
     * A null value fails this cast, so the owner cannot be cleared through set.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdSprint).agile = value as jetbrains.youtrack.agile.persistence.XdAgile
    }
}
