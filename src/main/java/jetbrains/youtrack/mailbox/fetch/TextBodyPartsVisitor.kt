/*
 * Gathers the text bodies of a message's parts into separate HTML and plain-text buffers and notes
 * whether any attachment was visited. Visit calls only add to the state, reset clears both buffers
 * and the flag, and the getters return trimmed text.
 */
package jetbrains.youtrack.mailbox.fetch

import javax.mail.Part

class TextBodyPartsVisitor : MessagePartsVisitor {

    private val htmlDescription = StringBuilder()
    private val plainTextDescription = StringBuilder()
    private var hasAttachment = false

    override fun visitPlainText(content: String, disposition: String?) {
        plainTextDescription.append(content)
    }

    override fun visitHtmlText(content: String, disposition: String?) {
        if ("inline" == disposition) {
            // Inline HTML that arrives before any other text becomes the HTML description on its
            // own.
            if (htmlDescription.isEmpty() && plainTextDescription.isEmpty()) {
                htmlDescription.append(content)
                return
            }
            // For example, plain "hi" followed by inline "<b>x</b>" leaves HTML empty and makes
            // plain text "hi", a blank line, then "{html}<b>x</b>{html}".
            if (htmlDescription.isNotEmpty()) {
                htmlDescription.append('\n').append('\n').append(content)
            }
            // inline html is also embedded into the plain text as a {html} block
            if (plainTextDescription.isNotEmpty()) {
                plainTextDescription.append('\n').append('\n').append("{html}$content{html}")
            }
        } else {
            // HTML with any other disposition, including null, is appended with no separator.
            htmlDescription.append(content)
        }
    }

    override fun visitAttachment(part: Part) {
        hasAttachment = true
    }

    override fun reset() {
        htmlDescription.clear()
        plainTextDescription.clear()
        hasAttachment = false
    }

    fun getHtmlDescription(): String = htmlDescription.toString().trim()

    fun getPlainTextDescription(): String = plainTextDescription.toString().trim()

    fun hasAttachment(): Boolean = hasAttachment

    fun hasHtml() = htmlDescription.isNotEmpty()
}
