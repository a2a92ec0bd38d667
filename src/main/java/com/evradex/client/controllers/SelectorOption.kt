/*
 * Holds one choice shown in a settings selector, as an immutable value. The companion builds it
 * from a SettingOption, turning the audio and song-sample fields into two flags.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingOption

data class SelectorOption(
  val id: Int,
  val label: String,
  val groupLabel: String? = null,
  val helpText: String? = null,
  val hasAudioSample: Boolean = false,
  val hasSongAttribution: Boolean = false,
  val videoUrl: String? = null,
  val imageUrl: String? = null,
  val teaser: Boolean = false,
  val hideDuringOnboarding: Boolean = false
) {
  companion object {
    fun fromSettingOption(typeId: Int, option: SettingOption): SelectorOption {
      return SelectorOption(
        option.id,
        SequenceSettings.getOptionLabel(typeId, option) ?: option.label,
        option.groupLabel,
        option.helpText,
        option.audioUrl != null || option.songSamples.isNotEmpty(),
        option.songSamples.isNotEmpty(),
        option.videoUrl,
        option.imageUrl,
        option.teaser,
        option.hideDuringOnboarding
      )
    }
  }
}
