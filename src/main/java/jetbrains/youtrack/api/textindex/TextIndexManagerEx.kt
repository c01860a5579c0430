/*
 * Runs f with indexing suspended and returns f's result; the finally block resumes indexing even
 * when f throws.
 */
package jetbrains.youtrack.api.textindex

@FullTextIndexDsl
inline fun <T> TextIndexManager.suspended(f: () -> T): T {
    suspendIndexing()
    return try {
        f()
    } finally {
        resumeIndexing()
    }
}
