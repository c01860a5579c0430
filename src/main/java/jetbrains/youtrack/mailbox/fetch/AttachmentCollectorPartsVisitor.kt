/*
 * Turns MIME parts reported as attachments into new issue attachment entities, each with a file
 * name not already in the starting set of used names or taken by an earlier part. visitAttachment
 * keeps parts by disposition and passes them to createAttachment. createAttachment gets a free
 * name from createName, builds the entity from the part's content, and copies a bracketed
 * Content-ID onto it. reset empties the collected list but keeps the used names, so names stay
 * unique across resets.
 */
package jetbrains.youtrack.mailbox.fetch

import java.util.Locale

import javax.mail.Part
import javax.mail.internet.MimeUtility

import jetbrains.youtrack.persistent.XdIssueAttachment

import mu.KLogging

import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils
import org.apache.commons.io.output.CountingOutputStream
import org.apache.commons.io.output.NullOutputStream

class AttachmentCollectorPartsVisitor(
        usedNames: Set<String>
): MessagePartsVisitor {

    var attachments: MutableList<XdIssueAttachment> = arrayListOf()
        private set

    private val usedNames: HashSet<String> = HashSet(usedNames)

    override fun visitAttachment(part: Part) {
        val disposition = part.disposition
        // A missing disposition counts as an attachment; any other value, such as a custom one, is
        // skipped.
        if (disposition == null || disposition.equals("attachment", ignoreCase = true) || disposition.equals("inline", ignoreCase = true)) {
            attachments.add(createAttachment(part))
        }
    }

    override fun reset() {
        attachments.clear()
    }

    private fun createAttachment(part: Part): XdIssueAttachment {
        // Keeps only the bare lower-cased type, so "Text/HTML; charset=UTF-8" becomes "text/html".
        val mimeType = part.contentType?.split(";")?.first()?.split(" ")?.first()?.toLowerCase(Locale.ROOT)

        // Tries indexes 0, 1, 2 and so on until a name is free: if "report.pdf" is taken, index 1
        // gives "report1.pdf".
        var i = 0
        var name: String
        do {
            name = createName(part, i)
            ++i
        } while (usedNames.contains(name))

        usedNames.add(name)

        logger.debug("Adding attachment [$name]")

        val countingOutputStream = CountingOutputStream(NullOutputStream())
        IOUtils.copyLarge(part.inputStream, countingOutputStream)

        val attachment = XdIssueAttachment.new(part.inputStream) {
            this.name = FilenameUtils.getName(name)
            this.extension = FilenameUtils.getExtension(name)
            this.mimeType = mimeType
            // Index 0 gives the name before deduplication, so "report1.pdf" keeps "report.pdf"
            // here.
            this.originalName = createName(part, 0)
        }

        val contentIds: Array<out String>? = part.getHeader("Content-ID")
        if (contentIds != null && contentIds.isNotEmpty()) {
            val contentId = contentIds[0]
            // Only a bracketed value is kept, stripped of its brackets: "<img1@host>" becomes
            // "img1@host".
            if (!contentId.isNullOrEmpty() && contentId.startsWith("<") && contentId.endsWith(">")) {
                attachment.contentId = contentId.drop(1).dropLast(1)
            }
        }

        return attachment
    }

    /**
     * Decodes MIME encoded-word file names; a part without one gets a fixed name, so an unnamed
     * text/html part at index 2 becomes "Original Email2.html".
     */
    internal fun createName(part: Part, index: Int): String {
        return if (part.fileName.isNullOrEmpty()) {
            val kindName = if (part.isMimeType("text/*")) "Original Email" else "Attachment"
            val name = if (index > 0) "$kindName$index" else kindName
            if (part.isMimeType("text/html")) name + ".html" else name
        } else {
            val name = MimeUtility.decodeText(part.fileName)
            if (index > 0) {
                val baseName = FilenameUtils.getBaseName(name)
                val ext = FilenameUtils.getExtension(name)
                if (ext.isEmpty()) "$baseName$index" else "$baseName$index.$ext"
            } else {
                name
            }
        }
    }

    companion object : KLogging()
}
