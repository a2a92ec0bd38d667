/*
 * Names three keyboard styles: default, email address entry and password entry.
 */
package com.evradex.client.controllers

enum class CommonKeyboardType {
    DEFAULT,
    EMAIL_ADDRESS,
    PASSWORD,
}
