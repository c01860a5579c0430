/*
 * Configures a suggest builder for permissions so that its text matching splits input with the
 * login tokenizer.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.text.processor.Tokenizer

internal object QValuePermissionKeyClosure2 : (SuggestBuilder<XdPermission>) -> Unit {
    override fun invoke(pattern: SuggestBuilder<XdPermission>) {
        // Only the tokenizer is set here, and other builder settings are left as they are.
        pattern.matchTextTokenizer = Tokenizer.LOGIN_TOKENIZER
    }
}
