/*
 * Wraps this stream in a SizeLimitingInputStream with the given limit and exception factory.
 */
package jetbrains.jetpass.core.io

import java.io.InputStream

fun InputStream.limitSize(
    sizeLimit: Long,
    getException: () -> Exception,
): SizeLimitingInputStream = SizeLimitingInputStream(this, sizeLimit, getException)
