/*
 * Turns an exception into a localized error message. A NullPointerException gets a generic key;
 * any other exception gets a text built from its cause chain.
 */
package jetbrains.youtrack.integration.service.misc

import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.core.l10n.LocalizationObject

fun createLocalizationObject(e: Exception): LocalizationObject{
    if (e is NullPointerException){
        return LocalizationObject("TeamcityRest.Unknown_error")
    }
    val s = createExceptionPresentations(e)
    return LocalizationObject("TeamcityRest.Error_caused_by_{0}",s ?: "")
}

private fun createExceptionPresentations(e: Exception): String?{
    if (e is LogicException){
        return e.message
    }
    val cause = e.cause ?: return e.message
    val kindaCause = cause.cause ?: return cause.message
    // Follows at most 10 further causes and stops at a self-referencing one. For A caused by B
    // caused by C caused by D, the result is C's class name, a colon and D's message.
    var deeperCause = kindaCause
    for (i in 0 until 10) {
        if (deeperCause.cause == null || deeperCause.cause == deeperCause) {
            break
        }
        deeperCause = deeperCause.cause!!
    }
    return if (deeperCause.message.isNullOrEmpty()){
        kindaCause.message
    }else {
        kindaCause.javaClass.name + ':' + deeperCause.message
    }
}
