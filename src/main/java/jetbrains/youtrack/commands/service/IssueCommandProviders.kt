/*
 * Holds the issue command providers as a named bean that IssueDisassembler looks up; the list is
 * empty when none are registered.
 */
package jetbrains.youtrack.commands.service

import jetbrains.youtrack.api.commands.IssueCommandProvider
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("issueCommandProviders")
open class IssueCommandProviders {

    @Autowired(required = false)
    var providers: List<IssueCommandProvider> = listOf()

}
