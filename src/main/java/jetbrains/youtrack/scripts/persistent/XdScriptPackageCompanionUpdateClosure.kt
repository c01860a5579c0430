/*
 * Predicate over zip entries that returns false only when the entry name starts with that folder
 * prefix, case-sensitively.
 */
package jetbrains.youtrack.scripts.persistent

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry

internal object XdScriptPackageCompanionUpdateClosure : (ZipArchiveEntry) -> Boolean {
  override fun invoke(it: ZipArchiveEntry): Boolean {
    // skips macOS archive metadata entries
    return !it.name.startsWith("__MACOSX/")
  }
}
