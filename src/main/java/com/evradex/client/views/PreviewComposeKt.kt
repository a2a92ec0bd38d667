/*
 * Declares an empty class in the views package, with no members.
 */
package com.evradex.client.views

class PreviewComposeKt
