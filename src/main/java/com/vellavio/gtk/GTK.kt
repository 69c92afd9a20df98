/*
 * Declares GTK as a singleton object with no members or state.
 */
package com.vellavio.gtk

object GTK
