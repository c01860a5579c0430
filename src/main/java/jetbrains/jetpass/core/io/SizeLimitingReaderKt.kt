/*
 * Wraps this reader in a SizeLimitingReader with the given limit and exception factory.
 */
package jetbrains.jetpass.core.io

import java.io.Reader

fun Reader.limitSize(maxSize: Long, getException: () -> Exception): SizeLimitingReader =
    SizeLimitingReader(this, maxSize, getException)
