// Stand-in written for this program: the request of a call.
package io.ktor.request

interface ApplicationRequest {
    /** The path of the request within the application. */
    val path: String

    fun queryParameter(name: String): String?
}
