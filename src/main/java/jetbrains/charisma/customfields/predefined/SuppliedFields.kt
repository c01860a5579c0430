/*
 * Declares each supplied field as a Spring bean and gives each a top-level property that fetches
 * that bean by name. SuppliedFieldsInstaller receives all of them as a list. Every type name must
 * equal the name of some CustomFieldType bean, or getType throws when the field's prototype is
 * resolved.
 */
package jetbrains.charisma.customfields.predefined

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The supplied fields as beans, under the names the code looks them up by.
 */
@Configuration
open class SuppliedFields {
    /**
     * Type and State use subclasses whose enums hold their initial values; the other fields are
     * plain SuppliedField instances.
     */
    @Bean open fun issueType(): SuppliedField = IssueTypeSuppliedField()
    @Bean open fun issueState(): SuppliedField = IssueStateSuppliedField()
    /**
     * No empty-text key, so getEmptyFieldText returns "" and the installer stores null as the
     * prototype's nullValueText.
     */
    @Bean open fun issuePriority(): SuppliedField = SuppliedField("IssuePrioritySuppliedField.Priority", "enum[1]")
    /**
     * The third argument is the message key of the empty text; for example, Assignee's empty text
     * is the Unassigned message.
     */
    @Bean open fun issueAssignee(): SuppliedField = SuppliedField("IssueAssigneeSuppliedField.Assignee", "user[1]", "IssueAssigneeSuppliedField.Unassigned")
    @Bean open fun issueSubsystem(): SuppliedField = SuppliedField("IssueSubsystemSuppliedField.Subsystem", "ownedField[1]", "IssueSubsystemSuppliedField.No_subsystem")
    @Bean open fun issueFixVersions(): SuppliedField = SuppliedField("IssueFixVersionsSuppliedField.Fix_versions", "version[*]", "IssueFixVersionsSuppliedField.Unscheduled")
    @Bean open fun issueAffectedVersions(): SuppliedField = SuppliedField("IssueAffectedVersionsSuppliedField.Affected_versions", "version[*]", "IssueAffectedVersionsSuppliedField.Unknown")
    @Bean open fun issueFixBuild(): SuppliedField = SuppliedField("IssueFixBuildSuppliedField.Fixed_in_build", "build[1]", "IssueFixBuildSuppliedField.Next_Build")
}

val issueType: SuppliedField get() = ServiceLocator.getBean("issueType") as SuppliedField
val issueState: SuppliedField get() = ServiceLocator.getBean("issueState") as SuppliedField
val issuePriority: SuppliedField get() = ServiceLocator.getBean("issuePriority") as SuppliedField
val issueAssignee: SuppliedField get() = ServiceLocator.getBean("issueAssignee") as SuppliedField
val issueSubsystem: SuppliedField get() = ServiceLocator.getBean("issueSubsystem") as SuppliedField
val issueFixVersions: SuppliedField get() = ServiceLocator.getBean("issueFixVersions") as SuppliedField
val issueAffectedVersions: SuppliedField get() = ServiceLocator.getBean("issueAffectedVersions") as SuppliedField
val issueFixBuild: SuppliedField get() = ServiceLocator.getBean("issueFixBuild") as SuppliedField
