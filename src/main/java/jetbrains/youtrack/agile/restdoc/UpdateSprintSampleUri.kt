/*
 * Returns a constant example URI for updating a sprint, with a fields query selecting the returned
 * sprint attributes.
 */
package jetbrains.youtrack.agile.restdoc

object UpdateSprintSampleUri : () -> String {
    override fun invoke(): String = "https://tracker.example/youtrack/api/agiles/108-4/sprints/109-10?fields=id,goal,isDefault,start,finish,name,previousSprint(start,finish,name,id),unresolvedIssuesCount"
}
