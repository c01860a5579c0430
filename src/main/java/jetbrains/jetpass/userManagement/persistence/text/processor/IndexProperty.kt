/*
 * Turns one stored property of an entity into its index words by lowercasing the text in the
 * default locale and splitting it with the given tokenizer.
 */
package jetbrains.jetpass.userManagement.persistence.text.processor

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import java.util.Locale
import jetbrains.exodus.entitystore.Entity

class IndexProperty(val propertyName: String, private val tokenizer: Tokenizer) {
    /**
     * A missing value, a value that is not a string, or one with only blank tokens gives an empty
     * set.
     */
    fun getValue(entity: Entity): Set<String> {
        return PrimitiveAssociationSemantics.get(entity, propertyName, null)
            ?.let { it as? String }
            ?.let { tokenizer.tokenize(it.lowercase(Locale.getDefault())) }
            ?.filter { !it.isBlank() }
            ?.toSet()
            ?: setOf()
    }
}
