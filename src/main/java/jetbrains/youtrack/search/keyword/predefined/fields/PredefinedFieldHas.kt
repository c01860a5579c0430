/*
 * Registers a Spring service for a predefined search field with no overrides. It passes only the
 * category tree key, cast to PrefixIterableKey, to the PredefinedField base constructor.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldHas")
class PredefinedFieldHas(
    @Autowired categoryTreeKey: CategoryTreeKey
) : PredefinedField(
    2250,
    "predefined_field.has",
    categoryTreeKey as PrefixIterableKey<*>
)
