package jetbrains.jetpass.dao.dnq.throttling

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import org.joda.time.Duration

/**
 * Encapsulates exceptions raised by the throttling policies.
 */
class ThrottlingException(code: String, message: String, vararg params: Pair<String, String>) :
        AuthenticationException(code, message, params.toMap()) {

    companion object {
        /**
         * Provides the Resource Key for failed attempts for a username exceeding the maximum number allotted.
         */
        const val RATE_EXCEEDED = "hub-throttling-rate-exceeded"

        /**
         * Provides the Resource Key for failed attempts for a username exceeding the maximum number allotted and a captcha is requested.
         */
        const val RATE_EXCEEDED_WITH_CAPTCHA = "hub-throttling-rate-exceeded-captcha"

        /**
         * Provides the Resource Key for an IP address that has failed authentication too many times.
         */
        const val IP_IS_BLACK_LISTED = "hub-throttling-black-listed-ip"

        /**
         * Provides the Resource Key for when the number of requests handled per second is exceeded.
         */
        const val TOO_MANY_REQUESTS = "hub-throttling-too-many-requests"

        /**
         * Provides the Resource Key for when the number of requests handled per second is exceeded and a captcha is requested.
         */
        const val TOO_MANY_REQUESTS_WITH_CAPTCHA = "hub-throttling-too-many-requests-captcha"

        /**
         * Resource Key for when the maximum tracking map size cannot be lowered below the current
         * count.
         */
        const val CANNOT_DECREASE_MAP_SIZE = "hub-throttling-map-size-decrease-failed"

        /**
         * Creates a new `ThrottlingException` for failed attempts for a username exceeding the maximum number allotted.
         *
         * @param key The username or account field used for throttling
         * @param maxValuePerKey The number of consecutive login attempts that can be made for `key.`
         * @param cooldownDelay The duration in milliseconds for which all further failed-login requests from the [key] value are rejected.
         * @param captchaPublicKey The captcha config that the calling client can use to create a response token.
         */
        fun rateExceeded(key: String?,
                         maxValuePerKey: Int,
                         cooldownDelay: Long?,
                         captchaPublicKey: String?): ThrottlingException {
            // A null key is reported as the literal "empty" in both the message and the
            // parameters.
            val username = key ?: "empty"
            // Whole minutes are rounded down and then one is added, so 90000 ms gives 2 and a null
            // or zero delay gives 1.
            val delay = Duration(cooldownDelay ?: 0L).standardMinutes + 1

            // A non-empty captcha key selects the captcha variant, whose parameters also carry
            // that key.
            return if (captchaPublicKey != null && captchaPublicKey.isNotEmpty()) {
                val message =
                    "You or somebody else entered the wrong password for [$username] too many times in a row [max=$maxValuePerKey]. To try another password, prove you are not a robot or try again later in [$delay] minutes."
                ThrottlingException(RATE_EXCEEDED_WITH_CAPTCHA,
                                    message,
                                    "username" to username,
                                    "maxAttempts" to maxValuePerKey.toString(),
                                    "delay" to delay.toString(),
                                    "captcha" to captchaPublicKey
                )
            } else {
                val message =
                    "Maximum number [$maxValuePerKey] of consecutive failed logins for [$username] has been exceeded. Please try again later in [$delay] minutes."
                ThrottlingException(RATE_EXCEEDED,
                                    message,
                                    "username" to username,
                                    "maxAttempts" to maxValuePerKey.toString(),
                                    "delay" to delay.toString()
                )
            }
        }

        /**
         * Creates a new `ThrottlingException` for failed attempts for a username exceeding the maximum number allotted.
         *
         * @param key The value or account field used for throttling
         */
        fun failedWithCaptcha(key: String?, captchaPublicKey: String?): ThrottlingException {
            val username = key ?: "empty"
            val message = "Maximum number of consecutive failed logins for [$username] has been exceeded"
            return ThrottlingException(RATE_EXCEEDED_WITH_CAPTCHA,
                                       message,
                                       "username" to username,
                                       "captcha" to (captchaPublicKey ?: "")
            )
        }

        /**
         * Creates a new `ThrottlingException` when the source IP address has been blocked.
         *
         * @param address The remote address for the current request.
         * @param captchaPublicKey The captcha config that the calling client can use to create a response token.
         */
        fun ipAddressIsStopListed(address: String, captchaPublicKey: String?): ThrottlingException {
            // This message always asks for captcha verification, even when no key is supplied.
            return ThrottlingException(IP_IS_BLACK_LISTED,
                                       "Login from your IP address requires verification that you are not a robot",
                                       "ip" to address,
                                       "captcha" to (captchaPublicKey ?: "")
            )
        }

        /**
         * Creates a new `ThrottlingException` when the maximum number of logins per seconds has been exceeded.
         *
         * @param delayMillis The amount of time until the next sample is taken.
         * @param captchaPublicKey The captcha config that the calling client can use to create a response token.
         */
        fun tooManyRequests(delayMillis: Long, captchaPublicKey: String?): ThrottlingException {
            // Same rounding as the rate message, so 30000 ms gives 1 minute.
            val delay = Duration(delayMillis).standardMinutes + 1
            // Unlike the rate message, a key of only whitespace also counts as missing here.
            return if (captchaPublicKey == null || captchaPublicKey.isBlank()) {
                val message = "The authentication service is temporarily overloaded. Please try again in [$delay] minutes."
                ThrottlingException(TOO_MANY_REQUESTS, message, "delay" to delay.toString())
            } else {
                val message = "The authentication service is temporarily overloaded. Please prove you are not a robot or try again in [$delay] minutes."
                ThrottlingException(TOO_MANY_REQUESTS_WITH_CAPTCHA,
                                    message,
                                    "delay" to delay.toString(),
                                    "captcha" to captchaPublicKey
                )
            }
        }

        /**
         * Creates a new `ThrottlingException` when the maximum map size cannot be decreased.
         *
         * @param proposedSize The requested maximum size
         * @param currentSize The number of currently tracked logins
         */
        fun cannotDecreaseMapSize(proposedSize: Int, currentSize: Int): ThrottlingException {
            // The message shows only the current count; the proposed size goes only into the
            // parameters.
            val message =
                "The application is currently tracking failed requests from [$currentSize] logins. To set the maximum below, wait until the next cooldown."
            return ThrottlingException(CANNOT_DECREASE_MAP_SIZE,
                                       message,
                                       "proposedSize" to proposedSize.toString(),
                                       "currentSize" to currentSize.toString()
            )
        }
    }
}
