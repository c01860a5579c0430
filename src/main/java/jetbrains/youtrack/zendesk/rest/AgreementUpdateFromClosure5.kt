package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.persistent.Project
import kotlin.reflect.KMutableProperty1

// Property reference to Agreement.project, used by Agreement.updateFrom
internal object AgreementUpdateFromClosure5 :
        KMutableProperty1<Agreement, Project?> by Agreement::project
