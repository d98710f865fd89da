[{"firm name":"Kumari Securities Ltd","code":"1","telno":"01-4231111","address":"Kathmandu"},
{"firm name":"Sipla Securities Ltd","code":"3","telno":"01-4255222","address":"Lalitpur"},
{"firm name":"Thrive Brokerage House","code":"7","telno":"01-4444333","address":"Bhaktapur"},
{"firm name":"--","code":"","telno":"","address":""}]
