/*
 * Unlike Country, both fields are non-null, so toString needs no fallback.
 */
package com.eldetra.model.beans

/**
 * A state spinner item. toString gives the name, which ArrayAdapter shows.
 */
data class State(val code: String, val name: String) {
    override fun toString(): String = name
}
