package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.customfields.rest.ProjectCustomField
import kotlin.reflect.KMutableProperty1

// Property reference to Agreement.statusField, used by Agreement.updateFrom
internal object AgreementUpdateFromClosure6 :
        KMutableProperty1<Agreement, ProjectCustomField?> by Agreement::statusField
