/*
 * Encodes a Duration as a structure with a single Double element named "seconds", using
 * kotlinx.serialization's composite encoder and decoder. Serializing writes that one element at
 * index 0. Deserializing reads element indices until DECODE_DONE, so a missing field leaves
 * seconds at 0.0 and any other index throws.
 */
package com.evradex

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DurationSerializer : KSerializer<Duration> {
    private val secondsSerializer = Double.serializer()

    /**
     * Element index 0 here is the same index that serialize writes and deserialize matches.
     */
    override val descriptor =
        buildClassSerialDescriptor("DurationSerializer") {
            element("seconds", secondsSerializer.descriptor)
        }

    override fun deserialize(decoder: Decoder): Duration {
        val dec = decoder.beginStructure(descriptor)
        var seconds = 0.0
        // The loop is needed because a format may supply elements in any order or leave them out,
        // and endStructure must only run after DECODE_DONE.
        loop@ while (true) {
            when (val i = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> seconds = dec.decodeSerializableElement(descriptor, i, secondsSerializer)
                else -> error("Unexpected index: $i")
            }
        }
        dec.endStructure(descriptor)
        return Duration(seconds)
    }

    override fun serialize(
        encoder: Encoder,
        value: Duration
    ) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeSerializableElement(descriptor, 0, secondsSerializer, value.seconds)
        enc.endStructure(descriptor)
    }
}
