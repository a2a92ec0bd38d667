/*
 * Lets the user tune a mix of groups, optional subgroups and presets. Every getter re-reads the
 * current mix config from SequenceSettings, so values always reflect the latest writes. Each
 * change method checks a rule, writes through SequenceSettings, logs an event where it does so,
 * and refreshes the view. The only local state is selectedGroup, which tracks the expanded group.
 * During onboarding, finishMix only reloads settings and calls onFinishFn. Otherwise it also
 * records the recent selector and pops the screen.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.MixView
import kotlin.math.roundToInt

class MixViewController(
  val selectorItem: SettingSelectorItem,
  val onboardingScreenIndex: Int? = null,
  val numOnboardingScreens: Int? = null,
  private val onFinishFn: () -> Unit = {}
) : ViewController() {

  // Declared above the init block because property initializers run in order, and init calls
  // createView(), which returns this field.
  private val view = MixView(this)

  init {
    // Either both onboarding arguments are given or neither is. hasOnboarding checks only the
    // index.
    check((onboardingScreenIndex == null) == (numOnboardingScreens == null))

    createView().refresh()
  }

  override fun createView() = view

  // Throws if SequenceSettings finds no mix config.
  private val currentConfig get() = SequenceSettings.findMixConfig()!!

  val mixGroups get() = manifest.mixGroups.filter { it.id in currentConfig.groupIds }

  val mixPresets get() = manifest.mixPresets.filter { it.id in currentConfig.presetIds }

  fun getSubgroups(group: MixGroup) = currentConfig.subgroupIds
    .mapNotNull { SequenceSettings.findMixSubgroup(it) }
    .filter { it.groupId == group.id }

  fun hasSubgroups(group: MixGroup): Boolean = getSubgroups(group).isNotEmpty()

  fun canSelectGroup(group: MixGroup): Boolean {
    val amount = roundedGroupAmount(group.id)
    if (amount == 0) return true
    // A group with a nonzero rounded amount is selectable only when some other group is set as the
    // only group. With no only-group it cannot be selected.
    val onlyGroup = SequenceSettings.getMixOnlyGroup(currentConfig) ?: return false
    return onlyGroup != group.id
  }

  fun isSelected(group: MixGroup) = selectedGroup == group

  fun hasOnboarding() = onboardingScreenIndex != null

  fun isGroupSet(group: MixGroup): Boolean {
    val onlyGroup = SequenceSettings.getMixOnlyGroup(currentConfig)
    return onlyGroup == group.id
  }

  fun isPresetSelected(preset: MixPreset) =
    SequenceSettings.findMixPreset(currentConfig)?.id == preset.id

  fun isSubgroupEnabled(subgroup: MixSubgroup) = SequenceSettings.isSubgroupEnabled(subgroup.id)

  private var selectedGroup: MixGroup? = null

  fun finishMix() {
    SequenceSettings.reloadSettings()
    onFinishFn()
    // Only outside onboarding does finishing record the selector and pop this screen. In
    // onboarding, onFinishFn alone decides what happens next.
    if (!hasOnboarding()) {
      SequenceSettings.recordRecentSelector(manifest.mixTypeId)
      App.popViewController()
    }
  }

  fun setGroupAmount(group: MixGroup, amount: Int, only: Boolean) {
    if (amount == 0) {
      // Some other group must keep a nonzero amount
      val existing = currentConfig.groupIds.filterNot { it == group.id }
      val anyNonZero = existing.any { roundedGroupAmount(it) != 0 }
      if (!anyNonZero) return
    }
    SequenceSettings.setMixGroupAmount(group.id, amount)
    // Passing only=false clears any only-group, even one that belongs to a different group.
    SequenceSettings.setMixOnlySelected(if (only) group.id else null)
    logEvent("set_group_amount", mapOf("group_id" to "${group.id}", "amount" to "$amount", "only" to "$only"))
    createView().refresh()
  }

  fun selectPreset(preset: MixPreset) {
    if (!isPresetSelected(preset)) {
      // Collapses any expanded group before the preset is applied.
      selectedGroup = null
      SequenceSettings.applyMixPreset(preset)
      createView().refresh()
    }
  }

  fun toggleGroup(group: MixGroup) {
    if (hasSubgroups(group)) {
      // Tapping the expanded group collapses it. Groups without subgroups never become selected.
      selectedGroup = if (isSelected(group)) null else group
      createView().refresh()
    }
  }

  fun toggleSubgroup(subgroup: MixSubgroup) {
    val groupSubgroups = manifest.mixSubgroups.filter { it.id in currentConfig.subgroupIds && it.groupId == subgroup.groupId }
    // At least one subgroup of the group must stay enabled after the toggle
    if (groupSubgroups.none { (it == subgroup) != isSubgroupEnabled(it) }) return
    SequenceSettings.setSubgroupEnabled(subgroup.id, !isSubgroupEnabled(subgroup))

    // The logged flag is read back from prefs after the write, so it is the new stored value.
    logEvent("toggle_subgroup", mapOf("subgroupId" to "${subgroup.id}", "enabled" to "${UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroup.id)) ?: false}"))

    createView().refresh()
  }

  // Returns the stored percentage snapped to the manifest step. For example, with maxAmount 4 a
  // stored 30 gives 1.2, which rounds to 1, and 100 / 4 yields 25. Integer division truncates when
  // the step does not divide 100.
  fun getGroupAmount(group: MixGroup) = roundedGroupAmount(group.id)

  // Percentage rounded to the step size given by the manifest's number of mix increments
  private fun roundedGroupAmount(groupId: Int) = SequenceSettings.getMixGroupAmount(groupId).let {
    (it.toDouble() / 100 * manifest.maxAmount).roundToInt() * 100 / manifest.maxAmount
  }

  // In onboarding, back only pops. It skips the reload, onFinishFn and the recent-selector record
  // that finishMix performs.
  override fun onBackPressed() {
    if (hasOnboarding()) {
      App.popViewController()
    } else finishMix()
  }
}
