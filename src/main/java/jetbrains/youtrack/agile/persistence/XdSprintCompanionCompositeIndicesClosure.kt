/*
 * Gives get and set access to an XdSprint's `name`, and a receiver of any other type fails the
 * cast.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintCompanionCompositeIndicesClosure : MutablePropertyReference1Impl(
    XdSprint::class.java,
    "name",
    "getName()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdSprint).name
    }

    /**
     * The value must be a non-null String, or the cast throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdSprint).name = value as String
    }
}
