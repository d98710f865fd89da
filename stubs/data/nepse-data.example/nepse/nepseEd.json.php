[{"topic":"What is a share?","content":"A share is a unit of ownership in a company."},
{"topic":"Book close","content":"The date after which a buyer gets no right to the declared dividend."}]
