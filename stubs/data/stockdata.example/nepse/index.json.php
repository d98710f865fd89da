[{"symbol":"Symbol As of 2024-05-02","turn Over":"","closing Price":""},
{"symbol":"Top Turnover","turn Over":"Turnover","closing Price":"Close"},
{"symbol":"NABIL","turn Over":"1506000.00","closing Price":"1255"},
{"symbol":"NTC","turn Over":"902000.00","closing Price":"884"},
{"symbol":"Top Gainer","turn Over":"% Change","closing Price":"Close"},
{"symbol":"CHCL","turn Over":"2.10","closing Price":"523"},
{"symbol":"Top Loser","turn Over":"% Change","closing Price":"Close"},
{"symbol":"NTC","turn Over":"-0.45","closing Price":"884"}]
