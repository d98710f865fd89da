[{"Symbol":"CHCL","Bonus":"10","Cash":"0.53","Total":"10.53","Distribution":"2023/24"},
{"Symbol":"NABIL","Bonus":"5","Cash":"15","Total":"20","Distribution":"2023/24"}]
