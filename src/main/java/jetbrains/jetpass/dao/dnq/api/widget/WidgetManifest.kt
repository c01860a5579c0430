/*
 * Parses widget manifest JSON into a WidgetManifest and turns it into a WidgetImpl. Parsing and
 * writing share one Jackson mapper that accepts comments and ignores unknown fields. toWidget
 * writes the manifest back to JSON and copies the key and version. It takes application names from
 * dependencies, or from the deprecated services when dependencies is null. It keeps only the
 * capabilities set to true.
 */
package jetbrains.jetpass.dao.dnq.api.widget

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import jetbrains.jetpass.dao.api.widget.WidgetException
import jetbrains.jetpass.pojo.api.widget.WidgetImpl

class WidgetManifest private constructor(
        val key: String?,
        val version: String?,
        val name: String?,
        val description: String?,
        val author: String?,
        val homeUrl: String?,
        val applicationName: String?,
        val iconUrl: String?,
        val dependencies: Map<String, String>?,
        val products: Map<String, String>?,
        val view: Map<String, Any>?,
        val capabilities: Map<String, Any>?,
        @Deprecated("Use dependencies instead")
        val services: Map<String, String>?
) {
    companion object {
        /**
         * Because toWidget uses this same mapper, the stored manifest string leaves out every null
         * field, and any unknown input fields are already gone.
         */
        private val objectMapper: ObjectMapper = jacksonObjectMapper()
                .configure(JsonParser.Feature.ALLOW_COMMENTS, true)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)

        fun parse(manifest: String): WidgetManifest =
                try {
                    // The target type is inferred from the return type through the reified
                    // readValue.
                    objectMapper.readValue(manifest)
                } catch (e: Exception) {
                    // Any failure, whether bad syntax or a mismatched field type, becomes a
                    // malformed-metadata WidgetException.
                    throw WidgetException.metadataIsMalformed(e)
                }

        /**
         * Unlike parse, errors here reach the caller as raw Jackson exceptions.
         */
        fun parseList(manifestsJson: String): List<WidgetManifest> =
                objectMapper
                        .readValue<List<WidgetManifest>>(manifestsJson)
    }

    fun toWidget(): WidgetImpl =
            WidgetImpl().also { widget ->
                widget.manifest = objectMapper.writeValueAsString(this)
                widget.key = key
                widget.version = version

                // A non-null dependencies wins even when empty: dependencies {} with services
                // {"a": "1"} gives an empty list.
                widget.applicationNames = (dependencies?.keys ?: services?.keys)?.toList()
                // only capabilities explicitly enabled with a boolean true are kept
                widget.capabilities = capabilities?.filterValues { it == true }?.keys?.toList()

                // A declared iconUrl only gates this lookup; its own value is not stored, and
                // version may be null.
                if (key != null && iconUrl != null) {
                    widget.repositoryIconUrl = PluginRepositoryClient.getIconUrl(key, version)
                }
            }
}
