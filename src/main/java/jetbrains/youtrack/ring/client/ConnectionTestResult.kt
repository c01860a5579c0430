/*
 * Pairs a success flag with a message that can be shown raw or localized, and offers fixed
 * outcomes of checking a Hub connection, of which only OK is successful. Each constant carries a
 * localization key and an English text. getMessage picks between them, and toString always shows
 * the raw text.
 */
package jetbrains.youtrack.ring.client

import jetbrains.youtrack.core.l10n.localizer

/**
 * As a data class, equality covers all three fields. A result made through the short constructor
 * with the same text as a constant, e.g. "Wrong Hub URL", does not equal WRONG_URL because their
 * keys differ.
 */
data class ConnectionTestResult(val isSuccessful: Boolean, private val localizaedMesageId: String, private val message: String) {

    /**
     * A free-form message, with null turned into an empty string, is used as both key and text, so
     * a localized lookup gets the text itself as its key.
     */
    constructor(successful: Boolean, message: String?) : this(successful, message ?: "", message ?: "")

    fun getMessage(localized: Boolean): String {
        return if (localized) localizer.localizedMsg(localizaedMesageId) else message
    }

    override fun toString(): String {
        return "[Message: ${getMessage(false)}, isSuccessful: $isSuccessful]"
    }

    companion object {
        val NOT_YET_DEFINED = ConnectionTestResult(false, "ConnectionTestResult.Not_yet_defined", "Not yet defined")
        val EMPTY_URL = ConnectionTestResult(false, "ConnectionTestResult.Empty_Hub_URL", "Empty Hub URL")
        val MALFORMED_URL = ConnectionTestResult(false, "ConnectionTestResult.Malformed_Hub_URL", "Malformed Hub URL")
        val UNKNOWN_HOST = ConnectionTestResult(false, "ConnectionTestResult.Unknown_host_in_Hub_URL", "Unknown host in Hub URL")
        val CANT_CONNECT = ConnectionTestResult(false, "ConnectionTestResult.Can_t_connect_to_Hub", "Can't connect to Hub")
        val TIMEOUT = ConnectionTestResult(false, "ConnectionTestResult.Connection_to_Hub_timed_out", "Connection to Hub timed out")
        val WRONG_URL = ConnectionTestResult(false, "ConnectionTestResult.Wrong_Hub_URL", "Wrong Hub URL")
        val FORBIDDEN_URL = ConnectionTestResult(false, "ConnectionTestResult.Connection_to_this_Hub_instance_is_not_allowed", "Connection to this Hub instance is not allowed")
        val SERVICE_NOT_TRUSTED = ConnectionTestResult(false, "ConnectionTestResult.YouTrack_isn_t_trusted_in_Hub", "YouTrack isn't trusted in Hub")
        val SERVICE_NOT_REGISTERED = ConnectionTestResult(false, "ConnectionTestResult.YouTrack_is_not_registered_in_Hub", "YouTrack is not registered in Hub")
        val SERVICE_WRONG_SECRET = ConnectionTestResult(false, "ConnectionTestResult.YouTrack_is_registered_in_Hub_but_its_service_ID_and_secret_do_not_match", "YouTrack is registered in Hub but its service ID and secret do not match")
        val OK = ConnectionTestResult(true, "ConnectionTestResult.Active_and_working", "Active and working")
    }
}
