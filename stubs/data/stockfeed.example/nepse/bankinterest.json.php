[{"bank":"Nabil Bank Limited","interest":"http://api.example/nepse/interest.pdf","image":"http://api.example/img/logo.png"},
{"bank":"Nepal Bank Limited","interest":"http://api.example/nepse/interest.pdf","image":"http://api.example/img/logo.png"}]
