/*
 * Gathers one documented sample exchange (description, URI, request and response bodies) through
 * builder functions that take lambdas and store each lambda's result.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GapSampleCommunication {
  var sampleDoc: String? = null
  // may only be assigned while still unset
  var requestBody: String? = null
    set(value) {
      // Only a stored non-null value blocks a later write, so assigning null leaves the property
      // open to be set again.
      if (field != null) throw IllegalStateException("has already been set.")
      field = value
    }
  var responseBody: String? = null
    set(value) {
      if (field != null) throw IllegalStateException("has already been set.")
      field = value
    }
  /**
   * Reading this before uri { } has run throws UninitializedPropertyAccessException.
   */
  lateinit var uri: String

  fun description(u: () -> String) {
    sampleDoc = u()
  }

  fun uri(u: () -> String) {
    uri = u()
  }

  fun requestBody(b: () -> String) {
    requestBody = b()
  }

  fun responseBody(b: () -> String) {
    responseBody = b()
  }
}
