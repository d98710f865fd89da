[{"rashi":"Mesh","prediction":"A calm day for long-term holdings."},
{"rashi":"Brish","prediction":"Good news from an old investment."},
{"rashi":"Mithun","prediction":"Avoid hasty trades today."}]
