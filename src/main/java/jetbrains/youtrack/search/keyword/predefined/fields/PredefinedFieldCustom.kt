/*
 * Registers a Spring service for a predefined search field with no overrides. It passes only the
 * custom tree key, cast to PrefixIterableKey, to the PredefinedField base constructor.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldCustom")
class PredefinedFieldCustom(
    @Autowired customTreeKey: CustomTreeKey
) : PredefinedField(
    2600,
    "predefined_field.custom",
    customTreeKey as PrefixIterableKey<*>
)
