/*
 * Declares an empty interface; MobileImages extends it without adding members.
 */
package com.evradex.client.resources

interface CommonImages
