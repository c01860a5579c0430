package jetbrains.charisma.customfields

/**
 * Message ids of the custom fields that are passed on as ids, to be localized where the message
 * is shown.
 */
object Localization {
    /**
     * A search request too heavy to run; the message takes the part of the request as its argument.
     */
    fun getSlowSearchRequestErrorId(): String = "SearchRequest.slow_search_request_{0}"
}
