/*
 * Wraps one input stream in a predicate that reports whether another stream has identical content,
 * comparing both byte by byte as it reads them.
 */
package jetbrains.youtrack.mailbox.fetch

import java.io.InputStream

import org.apache.commons.io.IOUtils

internal class DuplicateAttachmentsFilterFilterOutDuplicatesContentMatchingClosure1x1x1(private val inc: InputStream) : Function1<InputStream, Boolean> {

    override fun invoke(out: InputStream): Boolean {
        return IOUtils.contentEquals(inc, out)
    }
}
