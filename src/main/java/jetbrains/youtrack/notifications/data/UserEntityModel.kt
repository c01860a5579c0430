/*
 * FreeMarker model for a user that sends name, login and avatar lookups through
 * userAnonymizationService, so templates get whatever that service returns, anonymized or not.
 * Every other key falls through to EntityModel.
 */
package jetbrains.youtrack.notifications.data

import freemarker.ext.beans.BeansWrapper
import freemarker.template.TemplateMethodModelEx
import freemarker.template.TemplateModel
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.model.EntityModel

open class UserEntityModel(val user: XdUser, entityWrapper: EntityWrapper?, beansWrapper: BeansWrapper) : EntityModel(entityWrapper, beansWrapper) {

    /**
     * fullName and getVisibleName both return getFullNameOrAnonymize; the method variants ignore
     * any arguments passed from the template.
     */
    override fun get(name: String): TemplateModel = when (name) {
        "fullName" -> wrapper.wrap(userAnonymizationService.getFullNameOrAnonymize(user))
        "login" -> wrapper.wrap(userAnonymizationService.getLoginOrAnonymize(user))
        "getVisibleName" -> TemplateMethodModelEx {
            userAnonymizationService.getFullNameOrAnonymize(user)
        }
        "getAvatarUrl" -> TemplateMethodModelEx {
            userAnonymizationService.getAbsoluteAvatarUrlOrAnonymize(user)
        }
        else -> super.get(name)
    }
}
