/*
 * After service initialisation, installs the "issueScoreBooster" bean as the text index manager's
 * document booster, with "initModelMetaData" declared as a dependee.
 */
package jetbrains.youtrack.textindex

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.springframework.configuration.runtime.ServiceLocatorAdapter
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Service

@LocalScoped
@Service("setupIssueScoreBooster")
class SetupIssueScoreBooster : ServiceLocatorAdapter() {

    init {
        setDependees(listOf("initModelMetaData"))
    }

    override fun onAfterInit() {
        // The cast throws if that bean is not a DocumentBooster.
        textIndexManagerImpl.documentBooster = ServiceLocator.getBean("issueScoreBooster") as DocumentBooster
    }
}
