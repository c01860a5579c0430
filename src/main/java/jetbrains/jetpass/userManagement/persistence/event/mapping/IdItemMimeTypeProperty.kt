/*
 * Lets the IdItem mapping read and write XdFile.mimeType through untyped get and set calls.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IdItemMimeTypeProperty : MutablePropertyReference1Impl(XdFile::class.java, "mimeType", "getMimeType()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdFile).mimeType

    /**
     * The cast is to a non-null String, so a null MIME type throws rather than being stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdFile).mimeType = value as String
    }
}
