/*
 * Mutable property reference to XdResource.project; get returns the XdProject a resource points to
 * and set reassigns it after casting receiver and value.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectResourcesClosure2 : MutablePropertyReference1Impl(
        XdResource::class.java, "project", "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;",
        0) {
    override fun get(receiver: Any?): Any? = (receiver as XdResource).project

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdResource).project = value as XdProject
    }
}
