<p>Your message became the issue ${(issue.id)!""} ${(issue.summary)!""}.</p>
