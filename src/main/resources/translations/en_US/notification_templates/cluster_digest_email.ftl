<p>${(issue.id)!""} ${(issue.summary)!""}</p>
