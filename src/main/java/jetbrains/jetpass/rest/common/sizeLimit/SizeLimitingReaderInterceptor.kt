package jetbrains.jetpass.rest.common.sizeLimit

import java.io.InputStream
import java.io.Reader

import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.ext.Provider
import javax.ws.rs.ext.ReaderInterceptor
import javax.ws.rs.ext.ReaderInterceptorContext

import jetbrains.jetpass.core.io.SizeLimitingInputStream
import jetbrains.jetpass.core.io.limitSize
import jetbrains.jetpass.dao.dnq.api.SizeLimitExceededException
import jetbrains.jetpass.rest.common.wrapWithRestException

/**
 * In order to prevent out-of-memory attacks limits size of serialized requests objects.
 * If an object is deserialized from a stream of bytes then this stream is limited to [jetbrains.jetpass.core.io.SizeLimitingInputStream.DEFAULT_SIZE_LIMIT].
 * If the size of object is limited by some special threshold (for example, when a file is uploaded with a limit of 64Mb)
 * then the method performing deserialization may be annotated with [jetbrains.jetpass.rest.common.sizeLimit.SizeLimited].
 */
@Provider
class SizeLimitingReaderInterceptor : ReaderInterceptor {

    override fun aroundReadFrom(context: ReaderInterceptorContext): Any? {
        // If more than one SizeLimited annotation is present, singleOrNull returns null and the
        // default rules apply.
        val sizeLimit: Long = context.annotations.filterIsInstance<SizeLimited>().singleOrNull()
                ?.value // explicitly annotated limit has the highest priority
                ?: if (context.type == InputStream::class.java || context.type == Reader::class.java)
                    -1 // streams are not limited by default, assuming that the handler takes care about limiting the stream if it is unsafe
                else
                    SizeLimitingInputStream.DEFAULT_SIZE_LIMIT // limit size of all other types

        // A negative limit, as for InputStream or Reader bodies, skips both checks.
        if (sizeLimit >= 0) {
            // The claimed length only allows an early rejection; the stream is still wrapped,
            // because the header may be absent or understate the body size.
            context.headers.getFirst(HttpHeaders.CONTENT_LENGTH)?.let { length ->
                val commentLength = length.toLong()
                if (commentLength > sizeLimit) {
                    // fails fast knowing the claimed length
                    throw getException(sizeLimit)
                }
            }

            // This has to be set before proceed so that the reader deserializes from the limited
            // stream.
            context.inputStream = context.inputStream.limitSize(sizeLimit) { getException(sizeLimit) }
        }
        return context.proceed()
    }

    /**
     * Both the early rejection and the stream overflow produce the same REST error.
     */
    private fun getException(sizeLimit: Long) = SizeLimitExceededException.inputSizeLimitExceeded(sizeLimit).wrapWithRestException()
}
