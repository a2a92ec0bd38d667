package com.evradex.client

/**
 * Thrown when no item matches the given [id]
 */
class MissingIdException(id: Any) : IllegalArgumentException("No id $id")
