/*
 * Finds a numeric suffix so a new attachment name does not clash with the issue's attachments or
 * with those on the logged-in user's draft comment for this issue. getUniqueAttachmentIndex scans
 * both sets, and the name builders append that index to the base name, leaving it out when it is
 * 1.
 */
package jetbrains.youtrack.rest.issue

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.getDraftComment
import jetbrains.charisma.persistent.xdLoggedInUser

import kotlinx.dnq.query.asIterable

import org.apache.commons.io.FilenameUtils
import org.apache.commons.lang.math.NumberUtils

/**
 * Example: desired "log" with extension "txt", and existing "log.txt" and "log3.txt". "log" has an
 * empty tail, which counts as 1, so the index becomes 2. "log3" has tail 3, so the index becomes
 * 4. The name is then "log4.txt".
 */
fun XdIssue.getUniqueAttachmentIndex(desiredName: String?, desiredExtension: String?) =
        if (desiredName.isNullOrEmpty()) {
            1
        } else {
            var attachmentIndex = 1
            val draftComment = xdLoggedInUser.getDraftComment(this@getUniqueAttachmentIndex)
            val commentAttachments = draftComment?.attachments?.asIterable() ?: emptyList()
            for (file in attachments.asIterable() + commentAttachments) {
                val baseName = FilenameUtils.getBaseName(file.name)
                // Only a prefix is matched, so "logfile" is checked too. Its tail "file" parses to
                // -1 and leaves the index unchanged.
                if (!baseName.startsWith(desiredName!!)) {
                    continue
                }
                val extension = FilenameUtils.getExtension(file.name)
                // Files without an extension are counted only when desiredExtension is null or
                // empty.
                if (extension.isNullOrEmpty() != desiredExtension.isNullOrEmpty()) {
                    continue
                }
                // Both extensions are now empty or both are non-empty. Non-empty ones must match,
                // ignoring case.
                if (extension.isNullOrEmpty() || extension.equals(desiredExtension, ignoreCase = true)) {
                    val fileNameTail = baseName.substring(desiredName.length)
                    val fileNumericTail = if (fileNameTail.isEmpty()) 1 else NumberUtils.toInt(fileNameTail, -1)
                    if (fileNumericTail >= attachmentIndex) {
                        attachmentIndex = fileNumericTail + 1
                    }
                }
            }
            attachmentIndex
        }

fun XdIssue.getUniqueAttachmentName(baseName: String, extension: String?): String {
    val idx = getUniqueAttachmentIndex(baseName, extension)
    return getUniqueAttachmentName(idx, baseName, extension)
}

/**
 * An idx of 1 or less adds no number. An empty extension adds no dot.
 */
fun getUniqueAttachmentName(idx: Int, baseName: String, extension: String?): String {
    val name = if (idx > 1) {
        baseName + idx
    } else {
        baseName
    }
    return if (extension.isNullOrEmpty()) {
        name
    } else {
        name + "." + extension
    }
}
