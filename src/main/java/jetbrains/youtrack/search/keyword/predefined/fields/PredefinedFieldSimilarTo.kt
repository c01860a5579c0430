/*
 * Declares the similar to search field as a Spring service that adds no behaviour of its own;
 * PredefinedField receives both the issue id and the issue number tree keys.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.issue.IssueIdTreeKey
import jetbrains.charisma.keyword.issue.IssueNumberTreeKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldSimilarTo")
open class PredefinedFieldSimilarTo(@Autowired issueIdTreeKey: IssueIdTreeKey, @Autowired issueNumberTreeKey: IssueNumberTreeKey) : PredefinedField(1925, "predefined_field.similar_to", issueIdTreeKey, issueNumberTreeKey)
