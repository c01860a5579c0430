/*
 * Lets the IdItem mapping read and write an XdFile's content stream through untyped get and set
 * calls.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import java.io.InputStream

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IdItemContentProperty : MutablePropertyReference1Impl(XdFile::class.java, "content", "getContent()Ljava/io/InputStream;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdFile).content

    /**
     * The cast is to a non-null InputStream, so passing null fails with an exception.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdFile).content = value as InputStream
    }
}
