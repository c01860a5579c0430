/*
 * Spring-managed key under which SprintPrefixTreeCreator registers the tree of sprint group
 * values, which hold an XdAgile.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

@Component
class SprintGroupTreeKey : IdentityPrefixCollectionKey<BaseFieldValue<XdAgile?>?>
