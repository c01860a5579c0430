package jetbrains.youtrack.zendesk.rest

import kotlin.reflect.KMutableProperty1

// Property reference to Agreement.status, used by Agreement.updateFrom
internal object AgreementUpdateFromClosure7 :
        KMutableProperty1<Agreement, AgreementStatus?> by Agreement::status
