/*
 * Carries an error payload with optional nested child errors; Jackson leaves null fields out when
 * serializing it, and equality and hashing both cover all six fields.
 */
package jetbrains.gap.resource.error

import com.fasterxml.jackson.annotation.JsonInclude
import java.net.URI

@JsonInclude(JsonInclude.Include.NON_NULL)
open class ApiError(
        val error: String = "",
        val error_description: String = "",
        val error_developer_message: String? = null,
        val error_field: String? = null,
        val error_uri: URI? = null,
        var error_children: Iterable<ApiError>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so a subclass instance never equals a plain ApiError even when
        // every field matches.
        if (other?.let { it.javaClass } != javaClass) return false

        other as ApiError

        if (error != other.error) return false
        if (error_description != other.error_description) return false
        if (error_developer_message != other.error_developer_message) return false
        if (error_field != other.error_field) return false
        if (error_uri != other.error_uri) return false
        if (error_children != other.error_children) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error.hashCode()
        // Each step adds 31 times the running total plus the next field's hash, with null fields
        // counting as zero; equal objects still hash alike because the same fields feed both
        // methods.
        result += 31 * result + error_description.hashCode()
        result += 31 * result + (error_developer_message?.hashCode() ?: 0)
        result += 31 * result + (error_field?.hashCode() ?: 0)
        result += 31 * result + (error_uri?.hashCode() ?: 0)
        result += 31 * result + (error_children?.hashCode() ?: 0)
        return result
    }
}
