package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.persistent.security.UserGroup
import kotlin.reflect.KMutableProperty1

// Property reference to Agreement.permittedGroup, used by Agreement.updateFrom
internal object AgreementUpdateFromClosure4 :
        KMutableProperty1<Agreement, UserGroup?> by Agreement::permittedGroup
