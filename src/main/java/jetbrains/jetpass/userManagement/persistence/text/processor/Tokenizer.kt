package jetbrains.jetpass.userManagement.persistence.text.processor

/** Splits the text of an indexed property into the words the index keeps. */
fun interface Tokenizer {
    fun tokenize(text: String): List<String>

    companion object {
        /** Words are separated by whitespace. */
        val SPACE_TOKENIZER = Tokenizer { text -> text.split(Regex("\\s+")) }
    }
}
