/*
 * Names of authorization request parameters, plus enums that parse three of them without regard to
 * case. Each enum's fromString passes its parameter name, all its constants and a default to the
 * shared enumFromString. Null or empty input yields that default, while an unknown value throws
 * IllegalArgumentException naming the parameter.
 */
package com.intellij.hub.auth.request

object AuthRequestParameter {

    const val RESPONSE_TYPE = "response_type"
    const val CLIENT_ID = "client_id"
    const val REDIRECT_URI = "redirect_uri"
    const val CODE_CHALLENGE = "code_challenge"
    const val CODE_CHALLENGE_METHOD = "code_challenge_method"
    const val SCOPE = "scope"
    const val STATE = "state"
    const val APPROVAL_PROMPT = "approval_prompt"
    const val REQUEST_CREDENTIALS = "request_credentials"
    const val ACCESS_TYPE = "access_type"
    const val MESSAGE = "message"
    const val DEVELOPER_MESSAGE = "developer_message"
    const val NONCE = "nonce"
    const val PROMPT = "prompt"
    const val MAX_AGE = "max_age"
    const val REQUEST = "request"
    const val REQUEST_URI = "request_uri"
    const val AUTH_MODE = "auth_mode"

    const val MESSAGES_TOKEN = "messages_token"

    enum class RequestCredentials {
        SILENT, SKIP, REQUIRED, SILENT_LOGOUT, DEFAULT;

        companion object {
            @JvmStatic
            fun fromString(value: String?): RequestCredentials {
                // An absent value means DEFAULT, not SILENT or REQUIRED.
                return enumFromString(REQUEST_CREDENTIALS, value, RequestCredentials.values(), DEFAULT)
            }
        }
    }

    enum class AccessType {
        ONLINE, OFFLINE;

        companion object {
            @JvmStatic
            fun fromString(value: String?): AccessType {
                // An absent access type falls back to ONLINE.
                return enumFromString(ACCESS_TYPE, value, values(), ONLINE)
            }
        }
    }

    enum class AuthMode {
        DEFAULT, BYPASS_TO_LOGIN;

        companion object {
            @JvmStatic
            fun fromString(value: String?): AuthMode {
                return enumFromString(AUTH_MODE, value, values(), DEFAULT)
            }
        }
    }

    private fun <E : Enum<E>> enumFromString(paramName: String, value: String?, values: Array<E>, defaultValue: E): E {
        // Null and empty both count as absent, so neither throws.
        if (value.isNullOrEmpty()) {
            return defaultValue
        }
        // Matches on constant name ignoring case, e.g. "offline" with ACCESS_TYPE gives OFFLINE,
        // while "foo" throws with a message naming access_type.
        return values.firstOrNull { it.name.equals(value, ignoreCase = true) }
            ?: throw IllegalArgumentException("Value [$value] is not allowed in the $paramName parameter")
    }
}
