package com.melvonex.stewrecipes

//user recipe story item
class ItemHomeRecipeFeed(val id: String, val name: String, val username: String, val userphoto: String, val imageurl: String)
