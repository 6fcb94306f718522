{
 "success": 1,
 "data": [
  {
   "check_native": false,
   "packagename": "com.example.promo",
   "native_url": "",
   "check_ad": "admob",
   "admob_appid": "ca-app-pub-0~0",
   "admob_interid": "ca-app-pub-0/1",
   "fbinter1": "placement_fbinter1",
   "fbinter2": "placement_fbinter2",
   "fbinter3": "placement_fbinter3",
   "fbinter4": "placement_fbinter4",
   "fbinter5": "placement_fbinter5",
   "fbinter6": "placement_fbinter6",
   "fbinter7": "placement_fbinter7",
   "fbbanner1": "placement_fbbanner1",
   "fbbanner2": "placement_fbbanner2",
   "fbbanner3": "placement_fbbanner3",
   "fbbanner4": "placement_fbbanner4",
   "fbbanner5": "placement_fbbanner5",
   "fbnative1": "placement_fbnative1",
   "fbnative2": "placement_fbnative2",
   "fbnative3": "placement_fbnative3",
   "fbnative4": "placement_fbnative4"
  }
 ]
}