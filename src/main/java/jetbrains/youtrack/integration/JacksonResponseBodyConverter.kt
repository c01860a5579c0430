/*
 * Parses an HTTP response body into the target type with the given Jackson reader.
 */
package jetbrains.youtrack.integration

import com.fasterxml.jackson.databind.ObjectReader
import okhttp3.ResponseBody
import retrofit2.Converter

class JacksonResponseBodyConverter<T>(private val adapter: ObjectReader) :
  Converter<ResponseBody, T> {
  override fun convert(value: ResponseBody): T {
    // use closes the body even when parsing throws.
    value.use { value ->
      val reader = value.charStream()
      return adapter.readValue(reader)
    }
  }
}
