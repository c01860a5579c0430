/*
 * Builds a mail message over a MimeMessageHelper and hands it to a MailingService. setService must
 * run first, because it creates the helper. Every setter goes through safeCall, which catches an
 * exception, reports it to the listener and sets an error flag, after which later setters and send
 * do nothing. Custom headers are collected separately and merged with fixed defaults just before
 * sending, plus an optional SES configuration set chosen by a random draw.
 */
package jetbrains.youtrack.api.notifications

import java.util.Random

import mu.KLogging

import org.springframework.mail.javamail.MimeMessageHelper

class MailMessageBuilder() : MessageBuilder {

    constructor(listener: MessageSendListener = MailSendListenerAdapter()) : this() {
        this.listener = listener
    }

    companion object : KLogging() {
        val random = Random()
        private val sesConfiguration = System.getProperty("jetbrains.youtrack.awsses.configuration")
        private val sesSecondaryConfiguration = System.getProperty("jetbrains.youtrack.awsses.configuration.secondary")
        /**
         * A missing property gives 0, and an unparsable one logs a warning and gives 0; with a
         * rate of 0.3, about three of ten messages use the secondary set.
         */
        private val distributionRate = try {
            System.getProperty("jetbrains.youtrack.awsses.configuration.secondary.rate")?.toFloat() ?: 0f
        } catch(e: Exception) {
            logger.warn("Secondary configuration rate should have a float value from 0 to 1")
            0f
        }
    }

    lateinit internal var helper: MimeMessageHelper
    lateinit private var service: MailingService
    /**
     * Receives the first captured error and is passed on to the service on send.
     */
    private var listener: MessageSendListener? = MailSendListenerAdapter()
    private val customHeaders = hashMapOf<String, String?>()
    private var error = false

    override fun setService(service: MailingService) {
        this.service = service
        try {
            helper = service.createMimeMessageHelper()
        } catch(e: Exception) {
            error(e)
        }
    }

    override fun addTo(address: String, personal: String?) = safeCall { helper.addTo(address, personal) }
    override fun addCc(address: String, personal: String?) = safeCall { helper.addCc(address, personal) }
    override fun addBcc(address: String, personal: String?) = safeCall { helper.addBcc(address, personal) }
    override fun setFrom(address: String, personal: String?) = safeCall { helper.setFrom(address, personal) }
    /**
     * A null or blank reply-to address leaves the header unset.
     */
    override fun setReplyTo(address: String?) = safeCall { address?.let { if (!it.isBlank()) helper.setReplyTo(it) } }
    override fun setText(text: String) = safeCall { helper.setText(text) }
    override fun setText(text: String, html: Boolean) = safeCall { helper.setText(text, html) }
    override fun setText(text: String?, html: String?) = safeCall { helper.setText(text, html) }
    override fun setSubject(subject: String?) = safeCall { helper.setSubject(subject) }

    /**
     * A null value is stored as given; send casts the map to non-null values without checking.
     */
    override fun addCustomHeader(name: String, value: String?) {
        customHeaders.put(name, value)
    }

    override fun addCustomHeaders(headers: Map<String, String>) {
        customHeaders.putAll(headers)
    }

    /**
     * Called from send, so these defaults overwrite any custom header with the same name.
     */
    private fun setDefaultHeaders() {
        customHeaders.put("X-Mailer", "YouTrack")
        customHeaders.put("Auto-Submitted", "auto-generated")
        customHeaders.put("X-Auto-Response-Suppress", "OOF, DR, RN, NRN, AutoReply")
        if (sesConfiguration != null) {
            customHeaders.put("X-SES-CONFIGURATION-SET",
                    if (sesSecondaryConfiguration != null && random.nextFloat() <= distributionRate) sesSecondaryConfiguration else sesConfiguration)
        }
    }

    /**
     * Returns without sending once an error was recorded, so a message with a failed step is never
     * sent.
     */
    override fun send() {
        if (error) return
        setDefaultHeaders()
        @Suppress("UNCHECKED_CAST")
        service.send(helper, customHeaders as Map<String, String>, listener)
    }

    private fun error(e: Exception) {
        listener?.error(e)
        error = true
    }

    private fun safeCall(closure: () -> Unit) {
        if (error) return
        try {
            closure()
        } catch(e: Exception) {
            error(e)
        }
    }
}
