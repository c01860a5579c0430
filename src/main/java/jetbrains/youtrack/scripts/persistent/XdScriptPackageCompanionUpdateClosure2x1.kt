/*
 * Supplies a message naming the zip entry that could not be parsed, built only when invoked.
 */
package jetbrains.youtrack.scripts.persistent

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry

internal class XdScriptPackageCompanionUpdateClosure2x1(private val entry: ZipArchiveEntry) : () -> Any? {
  override fun invoke() = "Cannot parse ${entry.name}"
}
