/*
 * Serializes a value to JSON bytes with the given Jackson writer and wraps the whole array as an
 * OkHttp request body.
 */
package jetbrains.youtrack.integration

import com.fasterxml.jackson.databind.ObjectWriter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class JacksonRequestBodyConverter<T>(private val adapter: ObjectWriter) :
  Converter<T, RequestBody> {

  override fun convert(value: T): RequestBody {
    val content = adapter.writeValueAsBytes(value)
    // Offset 0 and the full length send every serialized byte, labelled as UTF-8 JSON.
    return content.toRequestBody(MEDIA_TYPE, 0, content.size)
  }

  companion object {
    private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaTypeOrNull()
  }
}
