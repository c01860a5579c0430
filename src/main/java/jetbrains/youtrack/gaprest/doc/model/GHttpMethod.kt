/*
 * Operation kinds with HTTP verbs; CREATE and UPDATE both send POST.
 */
package jetbrains.youtrack.gaprest.doc.model

enum class GHttpMethod(val httpMethodName: String) {
  GET_ALL("GET"), GET("GET"), CREATE("POST"), UPDATE("POST"), PUT("PUT"), DELETE("DELETE")
}
