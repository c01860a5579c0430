package jetbrains.charisma.persistence.customfields

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A custom field of an issue as the REST API shows it.
 */
@RestPublic
abstract class IssueCustomField : DelegateProvider<IssueCustomField>()
