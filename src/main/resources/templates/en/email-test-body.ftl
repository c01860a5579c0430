<p>The email settings of ${service.name?html} work.</p>
