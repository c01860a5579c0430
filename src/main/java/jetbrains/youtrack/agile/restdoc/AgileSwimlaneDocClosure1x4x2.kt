/*
 * Exposes the name of a SwimlaneValue as a read-only property reference, which has no setter,
 * unlike the other swimlane property references.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SwimlaneValue
import kotlin.jvm.internal.PropertyReference1Impl

object AgileSwimlaneDocClosure1x4x2 : PropertyReference1Impl(
    SwimlaneValue::class.java, "name", "getName()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as SwimlaneValue).name
    }
}
