// Stand-in written for this program: the response of a call.
package io.ktor.response

interface ApplicationResponse {
    fun header(name: String, value: String)
}
