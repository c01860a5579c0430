/*
 * Reads and writes the `name` of an XdSprint through a property reference, casting the receiver on
 * each call.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintBeforeFlushClosure : MutablePropertyReference1Impl(
    XdSprint::class.java,
    "name",
    "getName()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdSprint).name
    }

    /**
     * A null or non-String value fails the cast before the name changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdSprint).name = value as String
    }
}
