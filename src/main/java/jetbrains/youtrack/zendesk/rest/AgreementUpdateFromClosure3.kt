package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.persistence.user.User
import kotlin.reflect.KMutableProperty1

// Property reference to Agreement.fixedUser, used by Agreement.updateFrom
internal object AgreementUpdateFromClosure3 :
        KMutableProperty1<Agreement, User?> by Agreement::fixedUser
