[{"Currency":"U.S. Dollar","Unit":"1","Buying Rs":"133.20","Selling Rs":"133.80"},
{"Currency":"Euro","Unit":"1","Buying Rs":"143.10","Selling Rs":"143.75"},
{"Currency":"Indian Rupee","Unit":"100","Buying Rs":"160.00","Selling Rs":"160.15"}]
