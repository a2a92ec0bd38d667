/*
 * Shows one text field and hands the submitted value to submitCallback. submit first runs
 * onBackPressed, which hides the keyboard and does the default back action, and only then calls
 * the callback.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.App
import com.evradex.client.views.TextInputView

class TextInputViewController(
    val title: String,
    val inputLabel: String,
    val initialValue: String? = null,
    private val keyboardType: CommonKeyboardType = CommonKeyboardType.DEFAULT,
    private val submitCallback: (String) -> Unit
) : ViewController() {
    private val view = TextInputView(this)
    override fun createView() = view

    override fun onBackPressed() {
        App.hideKeyboard()
        super.onBackPressed()
    }

    fun submit(value: String) {
        onBackPressed()
        submitCallback(value)
    }
}
