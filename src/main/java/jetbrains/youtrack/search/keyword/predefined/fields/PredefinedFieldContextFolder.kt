/*
 * Registers a Spring service for a predefined search field with no behaviour of its own. It passes
 * three prefix-iterable keys, for projects, tags and saved queries, to the PredefinedField base
 * constructor.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.parser.TagTreeKey
import jetbrains.charisma.persistent.project.ProjectTreeKey
import jetbrains.charisma.watchfolder.SavedQueryTreeKey
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Each injected tree key is cast to PrefixIterableKey, so a key of another type throws
 * ClassCastException when the bean is created.
 */
@Service("predefinedFieldContextFolder")
class PredefinedFieldContextFolder(
    @Autowired projectTreeKey: ProjectTreeKey,
    @Autowired savedQueryTreeKey: SavedQueryTreeKey,
    @Autowired tagTreeKey: TagTreeKey
) : PredefinedField(
    2050,
    "predefined_field.context_folder",
    projectTreeKey as PrefixIterableKey<*>, tagTreeKey as PrefixIterableKey<*>, savedQueryTreeKey as PrefixIterableKey<*>
)
