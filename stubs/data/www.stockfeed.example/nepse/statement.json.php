[{"company":"Nabil Bank Limited","quarter":"Third Quarter 2080/81","image":"http://api.example/img/logo.png"},
{"company":"Nepal Telecom","quarter":"Third Quarter 2080/81","image":"http://api.example/img/logo.png"}]
