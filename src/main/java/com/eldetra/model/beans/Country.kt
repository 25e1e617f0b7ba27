/*
 * A null name shows as an empty row; equality compares code and name.
 */
package com.eldetra.model.beans

/**
 * A country spinner item. toString gives the name, which ArrayAdapter shows.
 */
data class Country(val code: String?, val name: String?) {
    override fun toString(): String = name ?: ""
}
