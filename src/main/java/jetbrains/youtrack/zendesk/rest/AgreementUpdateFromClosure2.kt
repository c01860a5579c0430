package jetbrains.youtrack.zendesk.rest

import kotlin.reflect.KMutableProperty1

// Property reference to Agreement.userResolutionPolicy, used by Agreement.updateFrom
internal object AgreementUpdateFromClosure2 :
        KMutableProperty1<Agreement, UserResolutionPolicy?> by Agreement::userResolutionPolicy
