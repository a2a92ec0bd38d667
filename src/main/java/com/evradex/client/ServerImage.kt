/*
 * Empty marker type; the image cache stores AndroidServerImage instances under it.
 */
package com.evradex.client

interface ServerImage
