/*
 * Wraps XdProjectPin.project as a mutable property reference, casting the untyped receiver on each
 * read and write.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdProjectPin.project
internal object XdProjectSetPinnedClosure : MutablePropertyReference1Impl(
    XdProjectPin::class.java,
    "project",
    "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;",
    0
) {
    /**
     * A receiver that is not an XdProjectPin fails the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdProjectPin).project

    /**
     * The value must be a non-null XdProject, or the cast fails.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectPin).project = value as XdProject
    }
}
