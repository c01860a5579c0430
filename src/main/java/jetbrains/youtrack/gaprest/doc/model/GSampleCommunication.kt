/*
 * Holds a sample curl request with optional request, response and doc text.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GSampleCommunication(val requestCurl: String, val requestBody: String?, val responseBody: String?, val sampleDoc: String?)
