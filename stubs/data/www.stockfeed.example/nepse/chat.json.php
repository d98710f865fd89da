[{"name":"Ram","message":"Market is up today"},
{"name":"Sita","message":"NABIL looks strong"}]
