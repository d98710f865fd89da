[{"Company Name":"http://api.example/nepse/news.rss","Close":0,"Quote":"URL","value":"http://api.example/nepse/livedata.asmx"},
{"Company Name":"Nabil Bank Limited","Close":1250,"Quote":"NABIL","value":"131"},
{"Company Name":"Nepal Telecom","Close":880,"Quote":"NTC","value":"2790"},
{"Company Name":"Chilime Hydropower Company Limited","Close":512,"Quote":"CHCL","value":"397"}]
