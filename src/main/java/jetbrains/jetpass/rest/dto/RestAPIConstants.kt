/*
 * Holds the name of the HTTP header that carries the REST API version.
 */
package jetbrains.jetpass.rest.dto

object RestAPIConstants {
  const val API_VERSION_HEADER_NAME: String = "Hub-API-Version"
}
