/*
 * Builds in-memory zip archives of widget text files, optionally adding a manifest.json assembled
 * from raw JSON fragments.
 */
package jetbrains.jetpass.dao.dnq.api.widget

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Map plus replaces a "manifest.json" already present in files.
 */
fun widgetArchive(manifest: Map<String, String>?, files: Map<String, String>): InputStream =
        zipArchive(manifest?.let { files + ("manifest.json" to widgetManifest(it)) } ?: files)

/**
 * Values go in verbatim: key to "\"w\"" and version to "1" give { "key": "w", "version": 1 }.
 */
fun widgetManifest(entries: Map<String, String>): String =
        entries
                .map { "\"${it.key}\": ${it.value}" }
                .joinToString(", ", prefix = "{ ", postfix = " }")

fun zipArchive(files: Map<String, String>): InputStream {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        files.forEach { (name, content) ->
            zip.run {
                putNextEntry(ZipEntry(name))
                write(content.toByteArray(Charsets.UTF_8))
                closeEntry()
            }
        }
    }
    // The bytes are read only after use closes the zip, which finishes the archive.
    return ByteArrayInputStream(out.toByteArray())
}
