/*
 * Form field names for token requests, and a builder that collects them into a multi-valued map.
 * type starts a builder with grant_type already set. set replaces a field's values, while append
 * and scope add to them, so repeated scope calls accumulate several scope values. build hands over
 * the map and resets the builder.
 */
package com.intellij.hub.auth.request

object TokenFormParameter {
    const val GRANT_TYPE = "grant_type"
    const val SCOPE = "scope"
    const val USERNAME = "username"
    const val PASSWORD = "password"

    const val CODE = "code"
    const val REDIRECT_URI = "redirect_uri"
    const val CODE_VERIFIER = "code_verifier"

    const val EXTENSION_GRANT_TOKEN = "token"

    const val REFRESH_TOKEN = "refresh_token"

    const val CLIENT_ID = "client_id"
    const val CLIENT_SECRET = "client_secret"

    fun type(grantType: String): ParameterBuilder {
        return ParameterBuilder().set(GRANT_TYPE, grantType)
    }

    class ParameterBuilder {
        private var params: HashMap<String, MutableList<String>> = HashMap(2)

        fun set(name: String, value: String): ParameterBuilder {
            params[name] = mutableListOf(value)
            return this
        }

        fun append(name: String, value: String): ParameterBuilder {
            val values = params.getOrPut(name) { ArrayList(2) }
            values.add(value)
            return this
        }

        fun scope(scopeToken: String): ParameterBuilder {
            return append(SCOPE, scopeToken)
        }

        fun build(): Map<String, List<String>> {
            val result = params
            // A fresh map keeps later calls on this builder from altering the map already
            // returned.
            params = HashMap(2)
            return result
        }
    }
}
