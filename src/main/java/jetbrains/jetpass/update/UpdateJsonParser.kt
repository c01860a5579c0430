/*
 * Turns the downloaded update JSON into a list of Product with Jackson. Any failure becomes
 * UpdateCheckException, and its message includes the input decoded as UTF-8.
 */
package jetbrains.jetpass.update

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

class UpdateJsonParser {
  val mapper = ObjectMapper().apply {
    // JSON properties that Product does not map are skipped instead of failing the parse.
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }

  @Throws(UpdateCheckException::class)
  fun parse(input: ByteArray): List<Product> {
    try {
      // The TypeReference keeps the generic element type, so Jackson builds Product elements.
      return mapper.readValue<List<Product>>(input, object : TypeReference<List<Product>>() {})
    } catch (e: Exception) {
      throw UpdateCheckException("Cannot parse information about update availability. Was trying to parse ${String(input, Charsets.UTF_8)}", e)
    }
  }
}
