package com.melvonex.stewrecipes

//user photo story item
class ItemHomePhotoFeed(val recipeid: String, val imageurl: String, val username: String, val userphoto: String)
