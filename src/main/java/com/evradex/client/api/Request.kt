package com.evradex.client.api

/**
 * Each subclass builds its parameter map once, at construction; values may be null.
 */
abstract class Request {
    abstract val endpoint: String
    abstract val params: Map<String, String?>
}

typealias StringMap = Map<String, String?>

/**
 * Marks a type decoded from, or stored as, a server's JSON.
 */
interface Response
