/*
 * Holds start and end values for a command plus an optional error message, and converts lists of
 * these to and from JSON through one shared Jackson mapper. A null input to unmarshal gives an
 * empty list instead of a parse.
 */
package jetbrains.youtrack.integration.service.misc

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

class CommandExecutionInfo {
    var start: Int = 0
    var end: Int = 0

    // Error message text, or null if the command succeeded
    var errorText: String? = null
        set
    val isError: Boolean
        /**
         * Left out of the JSON, so only errorText carries the error state through a round trip.
         */
        @JsonIgnore
        get() = errorText != null

    constructor(start: Int, end: Int) {
        this.start = start
        this.end = end
    }

    /**
     * Jackson uses this no-argument constructor to build instances when reading.
     */
    constructor() {}

    companion object {
        /**
         * Reading ignores unknown properties, so extra fields in stored JSON do not make unmarshal
         * fail.
         */
        private val mapper = ObjectMapper().disable(
            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)

        fun marshal(infos: List<CommandExecutionInfo>): String {
            try {
                return mapper.writeValueAsString(infos)
            } catch (e: JsonProcessingException) {
                throw RuntimeException(e)
            }

        }

        fun unmarshal(text: String?): List<CommandExecutionInfo> {
            return text?.let { mapper.readValue(it, CommandExecutionInfoCompanionUnmarshalClosure()) } ?: emptyList()
        }
    }

}
