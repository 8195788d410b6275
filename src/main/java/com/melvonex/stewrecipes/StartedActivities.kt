/*
 * Empty AppCompatActivity subclasses that give the class names other screens start by intent; the
 * tests compare a started intent's component class name with them, e.g. VideoPreviewActivity for a
 * video story.
 */
package com.melvonex.stewrecipes

import androidx.appcompat.app.AppCompatActivity

//activities started from HomeActivity; their screens are not part of this code
class RecipeStoreActivity : AppCompatActivity()
class FavoritesActivity : AppCompatActivity()
class ShoppinglistActivity : AppCompatActivity()
class VideosActivity : AppCompatActivity()
class SettingsActivity : AppCompatActivity()
class SearchActivity : AppCompatActivity()
class GridActivity : AppCompatActivity()
class UserProfileActivity : AppCompatActivity()
class VideoPreviewActivity : AppCompatActivity()
class DetailActivity : AppCompatActivity()
class MyRecipeDetailActivity : AppCompatActivity()
class PurchaseActivity : AppCompatActivity()
