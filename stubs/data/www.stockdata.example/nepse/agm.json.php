[{"company":"Nabil Bank Limited","fiscal":"2080/81","bookclose":"2024-12-10","agm":"2024-12-20","agenda":"Approve 20% dividend"},
{"company":"Nepal Telecom","fiscal":"2080/81","bookclose":"2024-12-15","agm":"2024-12-28","agenda":"Approve 40% cash dividend"}]
