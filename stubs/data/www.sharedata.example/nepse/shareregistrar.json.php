[{"registrar":"Nabil Investment Banking","address":"Naxal, Kathmandu","map":"http://api.example/nepse/map.html","company":"Nabil Bank Limited"},
{"registrar":"Sipla Capital","address":"Thapathali, Kathmandu","map":"http://api.example/nepse/map.html","company":"Nepal Telecom"}]
