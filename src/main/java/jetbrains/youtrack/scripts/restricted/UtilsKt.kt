/*
 * Helpers for scripts: a per-user date format and time zone with application-wide fallbacks,
 * writing string or stream content as zip entries, and decoding URIs into one-line text.
 */
@file:JvmName("UtilsKt")

package jetbrains.youtrack.scripts.restricted

import java.io.InputStream
import java.net.URI
import java.net.URLDecoder
import jetbrains.charisma.date.dateFormatter
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.plugin.GeneralUserProfile
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.io.IOUtils

internal val defaultDateFormat: String? get() {
    val formatter = dateFormatter
    // The profile's date format id wins, then the application default, and the chosen id is
    // resolved to a descriptor whose pattern is returned.
    return formatter.getFormatDescriptorById(
            getCurrentUserProfile()?.dateFieldFormat ?: xdApplicationMetaData.defaultDateFieldFormat ?: ""
    ).dateTimePattern
}

internal val defaultTimeZoneId: String get() =
        getCurrentUserProfile()?.timeZone?.toTimeZone()?.id ?: xdApplicationMetaData.defaultTimeZoneId ?: "UTC"

private fun getCurrentUserProfile(): GeneralUserProfile? =
        xdLoggedInUserOrNull?.let { userProfileService.getGeneralUserProfile(it) }

internal fun ZipArchiveOutputStream.putEntry(fileName: String, content: String) {
    // The entry size is the encoded byte count, not the character count: "é" gives 2 bytes under
    // Kotlin's default UTF-8 encoding.
    with(content.toByteArray()) {
        this@putEntry.putEntry(fileName, size.toLong(), this.inputStream())
    }
}

internal fun ZipArchiveOutputStream.putEntry(fileName: String, size: Long, content: InputStream) {
    val zip = this
    val e = ZipArchiveEntry(fileName)
    e.size = size
    // Each entry must be closed after copying before the next one can start; the input stream is
    // left open here.
    zip.putArchiveEntry(e)
    IOUtils.copyLarge(content, zip)
    zip.closeArchiveEntry()
}

/**
 * Percent escapes are decoded as UTF-8, so %20 becomes a space.
 */
internal fun URI.getDecodedUrl() = URLDecoder.decode(this.toString(), "UTF-8")
        /* line breaks in the decoded text are escaped so the result stays on one line */
        .replace("\n", "\\n").replace("\r", "\\r")
