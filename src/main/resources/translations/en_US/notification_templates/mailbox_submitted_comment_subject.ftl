Re: ${(issue.id)!""} ${(issue.summary)!""}
