package jetbrains.youtrack.agile.persistence

/**
 * Holds the column ordinal property used as the sort key.
 */
internal object XdAgileSortedColumnsClosure {
    val property = XdAgileColumn::ordinal
}
