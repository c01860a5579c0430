package jetbrains.hub.server.rest

import java.io.OutputStream
import java.lang.reflect.Type
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedMap
import javax.ws.rs.ext.MessageBodyWriter
import javax.ws.rs.ext.Provider
import jetbrains.jetpass.rest.dto.ErrorJSON
import org.apache.commons.csv.CSVFormat
import org.apache.commons.csv.CSVPrinter

/**
 * Converts API result entities (end-point results) to CSV content.
 *
 * Supported scenarios:
 * - Iterable, Sequence or Array whose elements are [Iterable]s or [Sequence]s:
 * every element becomes one record.
 *
 * ```
 *     v1,  v2, v3
 *     s12, s22, s32
 *     s13, s23, s33
 * ```
 *
 * - [ErrorJSON]: every non-null field is rendered as a "name, value" record.
 *
 * - any other value: a single empty record.
 *
 * Elements that are neither [Iterable] nor [Sequence] produce empty records.
 */
@Provider
@Produces("text/csv")
class CSVMessageBodyWriter : MessageBodyWriter<Any> {

    override fun isWriteable(type: Class<*>?, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?) =
        true

    /**
     * In JAX-RS, -1 means the length is unknown, so no Content-Length is computed up front.
     */
    override fun getSize(data: Any?, type: Class<*>?, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?) =
        -1L

    override fun writeTo(data: Any?, type: Class<*>?, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?, httpHeaders: MultivaluedMap<String, Any>?, entityStream: OutputStream) {
        // A null entity writes an empty body.
        if (data != null) {
            // Kotlin's writer() encodes as UTF-8. Closing the printer also closes entityStream.
            CSVPrinter(entityStream.writer(), CSVFormat.DEFAULT).use { printer ->
                toCSV(data).forEach { record ->
                    printer.printRecord(record.asIterable())
                }
            }
        }
    }


    /**
     * The result is lazy and is consumed once while printing, so element conversion runs during
     * writing.
     */
    private fun toCSV(value: Any): Sequence<Sequence<String>> =
        when (value) {
            is Sequence<*> -> value.map { toRecord(it) }
            is Iterable<*> -> value.asSequence().map { toRecord(it) }
            is Array<*> -> value.asSequence().map { toRecord(it) }
            is ErrorJSON ->
                sequenceOf("Code" to value.error_code,
                           "Error" to value.error,
                           "Description" to value.error_description,
                           "Developer Message" to value.error_developer_message).filter { (_, value) -> value != null }
                    .map { (key, value) -> sequenceOf(key, value.toString()) }
            else -> sequenceOf(toRecord(value))
        }

    /**
     * Nulls inside a record become empty cells, and any non-collection value yields an empty
     * record.
     */
    private fun toRecord(value: Any?): Sequence<String> =
        when (value) {
            is Sequence<*> -> value.map { it?.toString() ?: "" }
            is Iterable<*> -> value.asSequence().map { it?.toString() ?: "" }
            else -> emptySequence()
        }
}
