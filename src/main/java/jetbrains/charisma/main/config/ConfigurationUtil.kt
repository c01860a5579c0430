package jetbrains.charisma.main.config

/**
 * Flags of the running installation, read from the start-up parameters. Callers read them both as
 * properties and as functions, so each flag has both forms.
 */
object ConfigurationUtil {
    private const val HOSTED_KEY = "jetbrains.youtrack.hosted"
    private const val TEST_MODE_KEY = "jetbrains.youtrack.testMode"
    private const val SUPPORT_EMAIL_KEY = "jetbrains.youtrack.supportEmail"

    @JvmStatic
    fun isYoutrackHosted(): Boolean = ConfigurationParameter.getParameter(HOSTED_KEY)?.toBoolean() ?: false

    val isYoutrackHosted: Boolean
        @JvmName("youtrackHosted") get() = isYoutrackHosted()

    @JvmStatic
    fun isTestMode(): Boolean = ConfigurationParameter.getParameter(TEST_MODE_KEY)?.toBoolean() ?: false

    val isTestMode: Boolean
        @JvmName("testMode") get() = isTestMode()

    val supportEmail: String?
        get() = ConfigurationParameter.getParameter(SUPPORT_EMAIL_KEY)
}
