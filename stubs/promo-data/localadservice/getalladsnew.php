{
 "success": 1,
 "data": [
  {
   "app_name": "Promo App 1",
   "package_name": "com.example.promo1",
   "app_icon": "http://127.0.0.1:8765/icons/app2.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 2",
   "package_name": "com.example.promo2",
   "app_icon": "http://127.0.0.1:8765/icons/app1.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 3",
   "package_name": "com.example.promo3",
   "app_icon": "http://127.0.0.1:8765/icons/app2.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 4",
   "package_name": "com.example.promo4",
   "app_icon": "http://127.0.0.1:8765/icons/app1.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 5",
   "package_name": "com.example.promo5",
   "app_icon": "http://127.0.0.1:8765/icons/app2.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 6",
   "package_name": "com.example.promo6",
   "app_icon": "http://127.0.0.1:8765/icons/app1.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 7",
   "package_name": "com.example.promo7",
   "app_icon": "http://127.0.0.1:8765/icons/app2.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 8",
   "package_name": "com.example.promo8",
   "app_icon": "http://127.0.0.1:8765/icons/app1.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 9",
   "package_name": "com.example.promo9",
   "app_icon": "http://127.0.0.1:8765/icons/app2.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 10",
   "package_name": "com.example.promo10",
   "app_icon": "http://127.0.0.1:8765/icons/app1.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 11",
   "package_name": "com.example.promo11",
   "app_icon": "http://127.0.0.1:8765/icons/app2.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  },
  {
   "app_name": "Promo App 12",
   "package_name": "com.example.promo12",
   "app_icon": "http://127.0.0.1:8765/icons/app1.png",
   "privacypolicy": "",
   "moreapps": "market://search?q=pub:Example",
   "admob_inter": "ca-app-pub-0/1",
   "admob_banner": "ca-app-pub-0/2",
   "admob_native": "ca-app-pub-0/3",
   "admob_appid": "ca-app-pub-0~0"
  }
 ]
}