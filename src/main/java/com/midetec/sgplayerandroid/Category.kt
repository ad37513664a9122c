/*
 * Holds a category's id and title, plus a localized title that can be reassigned after creation.
 */
package com.midetec.sgplayerandroid

data class Category(
    val id: Int,
    val title: String,
    var localizedTitle: String,
) {
    override fun toString(): String {
        return "Category(id=$id, title=$title, localizedTitle=$localizedTitle)"
    }
}
