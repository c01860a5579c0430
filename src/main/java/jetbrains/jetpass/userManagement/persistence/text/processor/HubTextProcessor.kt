package jetbrains.jetpass.userManagement.persistence.text.processor

import java.util.Locale
import java.util.TreeSet
import jetbrains.exodus.bindings.ComparableSet
import jetbrains.jetpass.spring.SpringUtils
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

private const val TEXT_INDEX_PROPERTY = "\$text_index\$"

/**
 * Reads the stored index property; when it is absent or not a ComparableSet, an empty set is
 * returned.
 */
val XdEntity.textIndex: ComparableSet<String>
    get() = this.entity.getProperty("\$text_index\$") as? ComparableSet<String> ?: ComparableSet()

/**
 * Keeps the text index that the TextExtractor beans describe: a target entity holds the words of
 * the indexed properties of all its sources, and a text is found by its words.
 */
@Component
class HubTextProcessor {
    companion object {
        private val instance: HubTextProcessor by SpringUtils.bean("hubTextProcessor")

        fun get(): HubTextProcessor = instance
    }

    @Autowired(required = false)
    var extractors: List<TextExtractor<*, *>> = emptyList()

    /**
     * Computes the index of every entity of every target type afresh; an entity without words
     * loses its index.
     */
    fun rebuildIndex() {
        @Suppress("UNCHECKED_CAST")
        (extractors as List<TextExtractor<XdEntity, XdEntity>>).groupBy { it.targetEntityType }.forEach { (targetType, typeExtractors) ->
            targetType.all().asSequence().forEach { target ->
                val words = TreeSet<String>()
                typeExtractors.forEach { extractor ->
                    extractor.getIndexSources(target).forEach { source ->
                        extractor.properties.forEach { words.addAll(it.getValue(source.entity)) }
                    }
                }
                if (words.isEmpty()) target.entity.deleteProperty(TEXT_INDEX_PROPERTY)
                else target.entity.setProperty(TEXT_INDEX_PROPERTY, ComparableSet(words))
            }
        }
    }

    /**
     * The entities of the type whose index holds every word of the text; with [prefix] a word
     * of the text matches each indexed word that starts with it.
     */
    fun <T : XdEntity> find(entityType: XdEntityType<T>, text: String, prefix: Boolean): XdQuery<T> {
        val words = Tokenizer.SPACE_TOKENIZER.tokenize(text.lowercase(Locale.getDefault())).filter { it.isNotBlank() }
        val found = entityType.all().asSequence().filter { xd ->
            val index = xd.textIndex.toSet()
            words.all { word -> if (prefix) index.any { it.startsWith(word) } else word in index }
        }.map { it.entity }.toList()
        return found.asQuery(entityType)
    }
}
