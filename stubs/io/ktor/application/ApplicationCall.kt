// Stand-in written for this program: one request to an application and its response.
package io.ktor.application

import io.ktor.request.ApplicationRequest
import io.ktor.response.ApplicationResponse

class ApplicationCall(val application: Application, val request: ApplicationRequest, val response: ApplicationResponse)
