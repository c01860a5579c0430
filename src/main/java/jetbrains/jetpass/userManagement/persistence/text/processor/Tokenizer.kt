package jetbrains.jetpass.userManagement.persistence.text.processor

/** Splits the text of an indexed property into the words the index keeps. */
fun interface Tokenizer {
    fun tokenize(text: String): List<String>

    companion object {
        /** Words are separated by whitespace. */
        val SPACE_TOKENIZER = Tokenizer { text -> text.split(Regex("\\s+")).filter { it.isNotEmpty() } }

        /** Words of a login or key: the parts between characters that are neither letters nor digits. */
        val LOGIN_TOKENIZER = Tokenizer { text -> text.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() } }
    }
}
