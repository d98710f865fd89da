[{"vegetable":"Tomato Big","unit":"Kg","min":"60","max":"70","avg":"65"},
{"vegetable":"Potato Red","unit":"Kg","min":"45","max":"50","avg":"48"},
{"vegetable":"Onion Dry","unit":"Kg","min":"80","max":"90","avg":"85"}]
