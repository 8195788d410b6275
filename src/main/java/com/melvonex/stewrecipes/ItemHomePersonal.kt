package com.melvonex.stewrecipes

//recommended recipe item
class ItemHomePersonal(val source: String, val qsource: String, val lang: String, val duration: String)
