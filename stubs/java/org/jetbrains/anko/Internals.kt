// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.8), which is not served: only the members this app calls.
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
