/*
 * Declares an interface that extends CommonImages and adds no members.
 */
package com.evradex.client.resources

interface MobileImages : CommonImages
