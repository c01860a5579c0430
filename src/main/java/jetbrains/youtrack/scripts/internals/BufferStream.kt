package jetbrains.youtrack.scripts.internals

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

import jetbrains.youtrack.scripts.model.AbstractScriptingContext

/**
 * Reads the stream whole into memory and closes it, so a script can read the content more than
 * once; fails with the context's message once the content is over its maxNetworkBufferSize.
 */
@Throws(IOException::class)
fun bufferStream(inputStream: InputStream, context: AbstractScriptingContext): InputStream {
    val limit = context.maxNetworkBufferSize
    val out = ByteArrayOutputStream()
    inputStream.use { input ->
        val buffer = ByteArray(8192)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            total += read
            if (total > limit) {
                throw IOException(context.networkBufferExceededMessage)
            }
            out.write(buffer, 0, read)
        }
    }
    return ByteArrayInputStream(out.toByteArray())
}
