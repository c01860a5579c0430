/*
 * Spring-managed key for the tree of individual sprint values, used both when registering the tree
 * and in SprintFieldValue.findKeyWord.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

@Component
class SprintTreeKey : IdentityPrefixCollectionKey<BaseFieldValue<XdSprint?>?>
