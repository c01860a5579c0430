package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.text.processor.Tokenizer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

/**
 * How a [PropertyValuePattern] suggests values: which of the candidate entities the caller may see,
 * how a value is split into the words that the typed text may start, and the icon of an entry.
 */
class SuggestBuilder<T : XdEntity> {
    /**
     * The readable part of the candidates; the query is both receiver and argument.
     */
    var filterIsReadable: XdQuery<T>.(XdQuery<T>) -> XdQuery<T> = { it }

    var matchTextTokenizer: Tokenizer = Tokenizer.SPACE_TOKENIZER

    var icon: ((T) -> String?)? = null

    /**
     * Entries show the avatar of the user they come from.
     */
    fun withUserIcon() {
        icon = { (it as? XdBaseUser)?.profile?.avatar?.getAvatarURL(null, null) }
    }

    /**
     * A value fits the typed text when the value or one of its words starts with it, ignoring case.
     */
    fun matches(value: String, text: String): Boolean =
        value.startsWith(text, true) || matchTextTokenizer.tokenize(value).any { it.startsWith(text, true) }
}
