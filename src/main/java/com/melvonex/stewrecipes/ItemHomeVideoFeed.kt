package com.melvonex.stewrecipes

//video / kitchen story item
class ItemHomeVideoFeed(val storyurl: String, val storyimgurl: String, val storytitle: String, val storydesc: String, val auther: String, val autherimg: String)
