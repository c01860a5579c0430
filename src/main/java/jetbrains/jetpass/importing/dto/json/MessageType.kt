/*
 * String constants for message severity, exposed to Java as static getters.
 */
package jetbrains.jetpass.importing.dto.json

object MessageType {
  @JvmStatic val INFO: String = "info"
  @JvmStatic val WARNING: String = "warning"
  @JvmStatic val ERROR: String = "error"
}
