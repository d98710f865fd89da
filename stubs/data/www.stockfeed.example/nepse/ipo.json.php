[{"company":"Upper Hydro Power Ltd","units":"10","result":"Allotted"},
{"company":"Mountain Energy Ltd","units":"0","result":"Not allotted"}]
