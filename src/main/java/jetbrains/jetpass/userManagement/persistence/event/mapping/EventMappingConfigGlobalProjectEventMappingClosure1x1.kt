/*
 * Reads and writes the creation time of an XdGlobalProject, a Joda DateTime, through an untyped
 * mutable property reference.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import kotlin.jvm.internal.MutablePropertyReference1Impl
import org.joda.time.DateTime

/**
 * Property reference to [XdGlobalProject.created].
 */
object EventMappingConfigGlobalProjectEventMappingClosure1x1 : MutablePropertyReference1Impl(XdGlobalProject::class.java, "created", "getCreated()Lorg/joda/time/DateTime;", 0) {
    override operator fun get(receiver: Any?): Any? {
        with (receiver as XdGlobalProject) { return created }
    }

    override operator fun set(receiver: Any?, value: Any?) {
        // Only a non-null DateTime passes; null or any other type, a java.util.Calendar included,
        // fails the cast.
        with (receiver as XdGlobalProject) { created = value as DateTime}
    }
}
