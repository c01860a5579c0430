<p>${(user.name!user.email)?html}, you are registered in ${service.name?html}. Verify your email address here:</p>
<p><a href="${verifyContactURL?html}">${verifyContactURL?html}</a></p>
