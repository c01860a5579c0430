/*
 * Converts report results to and from gzip-compressed JSON stored in the report's data blob. write
 * and read are the two directions, and both use the one shared mapper. The two handle methods only
 * log failures, at a level chosen by the exception type. They leave report state to their callers.
 */
package jetbrains.youtrack.reports

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.youtrack.reports.impl.XdReport

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class ReportsDataMapper {
    /**
     * Unknown JSON properties are ignored, so stored data that still has fields later removed from
     * the data class keeps loading.
     */
    private val mapper = ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(KotlinModule.Builder().build())

    fun <T> read(report: XdReport<out T>): T {
        // Missing data becomes an IllegalStateException, which handleReadException logs as a
        // warning.
        val data = report.data ?: throw IllegalStateException("Try to read report with null data in state ${report.state.entityId}")
        return deserializeJson<T>(data, report)
    }

    /**
     * Replaces the whole stored blob; nothing is merged with the previous data.
     */
    fun <T> write(report: XdReport<out T>, data: T) {
        report.data = serializeJson(data)
    }

    fun handleReadException(e: Exception, report: XdReport<*>) {
        when (e) {
            is IllegalStateException -> logger.warn { "Failed to deserialize report ${getLogInfo(report)}: ${e.message}" }
            is JsonProcessingException -> logger.info { "Failed to deserialize report ${getLogInfo(report)} data due to obsolete data json structure: ${e.message}" }
            is ClassNotFoundException -> logger.info { "Failed to deserialize report ${getLogInfo(report)} data due to obsolete data classes: ${e.message}" }
            else -> logger.warn { "Failed to deserialize report ${getLogInfo(report)} data due to exception: ${e.message}" }
        }
    }

    fun handleWriteException(e: Exception, report: XdReport<*>) {
        when (e) {
            is IOException -> logger.error(e) { "Failed to serialize report ${getLogInfo(report)} data due to I/O exception" }
            is ReadonlyTransactionException -> logger.info { "Failed to serialize report ${getLogInfo(report)} data due database is in read-only mode" }
            else -> logger.error(e) { "Failed to serialize report ${getLogInfo(report)} data due to exception" }
        }
    }

    companion object : KLogging()

    private fun <T> serializeJson(json: T): InputStream {
        val content = mapper.writeValueAsString(json)
        /**
         * The initial buffer is sized by character count, which is only a starting capacity for
         * the compressed bytes.
         */
        val gzipped = ByteArrayOutputStream(content.length)
                .use { os -> GZIPOutputStream(os).use { gzip -> gzip.write(content.toByteArray(StandardCharsets.UTF_8)) }
                    // The inner use closes the gzip stream first, which writes its trailer;
                    // reading the bytes before that close would yield a truncated archive.
                    os.toByteArray()
                }
        return ByteArrayInputStream(gzipped)
    }

    private fun <T> deserializeJson(blob: InputStream, report: XdReport<out T>): T {
        val out = ByteArrayOutputStream()
        // The whole blob is decompressed into memory, then decoded as UTF-8 and read into the
        // report's declared dataType.
        GZIPInputStream(blob).use { it.copyTo(out) }
        val content = out.toString(StandardCharsets.UTF_8.name())
        return mapper.readValue(content, report.dataType)
    }

    private fun getLogInfo(logInfo: XdReport<*>) =
            "[${logInfo.entityId}:${logInfo.entity.type}:${logInfo.owner.entityId}]"
}
