/*
 * Declares a step-by-step mail composer. setService picks the MailingService that delivers the
 * message, and the address, subject, body and header setters build it up. send then dispatches it.
 * The companion holds threading and mailing-list header names.
 */
package jetbrains.youtrack.api.notifications

interface MessageBuilder {
    fun setService(service: MailingService)
    fun addTo(address: String, personal: String?)
    fun addCc(address: String, personal: String?)
    fun addBcc(address: String, personal: String?)
    fun setFrom(address: String, personal: String?)
    fun setReplyTo(address: String?)
    fun setSubject(subject: String?)
    fun setText(text: String)
    fun setText(text: String, html: Boolean)
    fun setText(text: String?, html: String?)
    fun addCustomHeader(name: String, value: String?)
    fun addCustomHeaders(headers: Map<String, String>)
    fun send()

    companion object {
        const val MESSAGE_ID = "Message-ID"
        const val IN_REPLY_TO_HEADER = "In-Reply-To"
        const val REFERENCES_HEADER = "References"
        const val UNSUBSCRIBE_HEADER = "List-Unsubscribe"
        const val LIST_ID_HEADER = "List-ID"
        const val UNSUBSCRIBE_POST_HEADER = "List-Unsubscribe-Post"
        // Paired with UNSUBSCRIBE_POST_HEADER to request one-click unsubscribe.
        const val UNSUBSCRIBE_POST_HEADER_VALUE = "List-Unsubscribe=One-Click"
    }
}
