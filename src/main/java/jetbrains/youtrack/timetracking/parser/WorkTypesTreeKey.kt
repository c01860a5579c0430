/*
 * A Spring bean named workTypesTreeKey that acts as the identity key for the prefix collection of
 * work item type values.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

import org.springframework.stereotype.Component

@Component("workTypesTreeKey")
class WorkTypesTreeKey : IdentityPrefixCollectionKey<BaseFieldValue<XdWorkItemType>> {
}
