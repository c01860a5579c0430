/*
 * Exposes Sprint.finish as a mutable property object typed as nullable Long, read from or assigned
 * on the Sprint receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to Sprint::finish
internal object AgileRestDocClosure1x4x10 : MutablePropertyReference1Impl(
    Sprint::class.java, "finish", "getFinish()Ljava/lang/Long;", 0
) {
    /**
     * A non-Sprint receiver makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Sprint).finish

    /**
     * Null passes the cast because the target type is Long?.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Sprint).finish = value as Long?
    }
}
