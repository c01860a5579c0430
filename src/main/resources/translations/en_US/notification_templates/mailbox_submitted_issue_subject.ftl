${(issue.id)!""} ${(issue.summary)!""}
