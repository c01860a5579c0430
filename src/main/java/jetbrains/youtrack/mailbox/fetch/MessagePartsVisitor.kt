package jetbrains.youtrack.mailbox.fetch

import javax.mail.Part

/**
 * Default methods ignore their input, so an implementation overrides only the kinds of part it
 * needs; reset has no default and must clear whatever the visitor has collected.
 */
interface MessagePartsVisitor {

    /**
     * The given content is plain text.
     */
    fun visitPlainText(content: String, disposition: String?) { }

    /**
     * The given content is HTML.
     */
    fun visitHtmlText(content: String, disposition: String?) { }

    /**
     * The part represents an attachment, which should be loaded separately.
     */
    fun visitAttachment(part: Part) { }

    /**
     * Call this before a repeated traverse of the same message to reset visitor state.
     * A repeated traverse is done only if Javamail fails to parse BODYSTRUCTURE.
     */
    fun reset()
}
