package com.melvonex.stewrecipes

//home feed item ("-" in every field marks an ad slot)
class ItemHomeData(val source: String, val qsource: String, val lang: String)
