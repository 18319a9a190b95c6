/*
 * Receives the trimmed, non-empty note text the add-note dialog submits.
 */
package com.prinevio.ichframework.myplans.callback

interface IAddNoteListener {
    fun addNote(text: String)
}
