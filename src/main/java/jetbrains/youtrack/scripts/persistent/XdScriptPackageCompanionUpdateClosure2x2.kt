/*
 * Supplies a message naming an unknown zip entry in square brackets, built only when invoked.
 */
package jetbrains.youtrack.scripts.persistent

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry

internal class XdScriptPackageCompanionUpdateClosure2x2(private val entry: ZipArchiveEntry) : () -> Any? {
  override fun invoke() = "Unknown file in workflow [${entry.name}]"
}
