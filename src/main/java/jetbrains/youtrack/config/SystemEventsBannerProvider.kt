package jetbrains.youtrack.config

/**
 * A source of a system-wide banner (an ongoing indexing, low disk space...).
 */
interface SystemEventsBannerProvider {
    /**
     * The banner text, or null when there is nothing to tell.
     */
    fun renderBanner(): String?
}
