/*
 * Defines typed names for stored values: each key pairs a fixed string name with the Kotlin type
 * of its value, so a caller's reads and writes are checked against that type at compile time.
 * Fixed settings are singleton objects, while the four classes at the bottom build a name per id
 * by appending the id to a prefix.
 */
package com.evradex.client.singleton

/**
 * T is never held as a value; it only fixes which value type code handling this key must use, and
 * name is the string the value is filed under.
 */
sealed class Key<T>(val name: String) {
    object AcceptedHealthWaiver : Key<Boolean>("acceptedHealthWaiver")
    object Cred : Key<String>("cred")
    object KeepTimelineVisible : Key<Boolean>("keepTimelineVisible")
    object CustomMix : Key<Boolean>("customMix")
    object Language : Key<String>("language")
    object LoadingNumViews : Key<Int>("loadingNumViews")
    object Manifest : Key<String>("manifestJson6.8")
    object MirrorVideo : Key<Boolean>("mirrorVideo")
    object ShowPosesOnTimeline : Key<Boolean>("showPosesOnTimeline")
    object PendingRequestIds : Key<List<String>>("pendingRequestIds6.8")
    object ReferredByAffiliateId : Key<String>("referredByAffiliateId")
    object ReferredByPromoLinkId : Key<String>("referredByPromoLinkId")
    object ReferredByUserId : Key<String>("referredByUserId")
    object ShowCountdown : Key<Boolean>("showCountdown")
    object ShowOverlay : Key<Boolean>("showOverlay")
    object ShowSubtitles : Key<Boolean>("showSubtitles")
    object StartNumViews : Key<Int>("startNumViews")
    object LinkedPracticeId : Key<String>("linkedPracticeId")
    object LinkedSequenceId : Key<String>("linkedSequenceId")
    object StatTypeId : Key<Int>("statTypeId")
    object AudioBalance : Key<Double>("audioBalance")
    object OfflinePractices : Key<String>("offlinePractices")
    object OfflineDownloadsInProgress : Key<String>("offlineDownloadsInProgress")
    object WeeklyGoal : Key<Int>("weeklyGoal")
    object RecentSettingSelectorTypeIds : Key<List<Int>>("recentSettingSelectorTypeIds")
    object VideoQualityId : Key<Int>("videoQualityId")
    object DislikedPoseCount : Key<Int>("dislikedPoseCount")
    object LikedPoseCount : Key<Int>("likedPoseCount")
    object MixOnlyGroup : Key<Int>("mixOnlyGroup")
    object MixPreset : Key<Int>("mixSelectedPreset")
    object CorporatePlanId : Key<String>("corporatePlanId")
    object DisplayPoseNames : Key<Boolean>("displayPoseNames")
    object ShowLikeAndExcludeButtons : Key<Boolean>("showLikeAndExcludeButtons")
    object FirstDayOfWeekId : Key<Int>("firstDayOfWeekId")

    /**
     * The name is the prefix plus the id with no separator, so PendingRequest("a1") yields
     * "pendingRequesta1"; these are plain classes, so two instances with the same id are different
     * objects but share one name.
     */
    class PendingRequest(id: String) : Key<String>("pendingRequest$id")
    class MixSubgroupEnabled(subgroupId: Int) : Key<Boolean>("mixSubgroupEnabled$subgroupId")
    /**
     * Group 3 yields "mixGroupAmount3", which is distinct from MixSubgroupEnabled(3) because the
     * prefixes differ.
     */
    class MixGroupAmount(groupId: Int) : Key<Int>("mixGroupAmount$groupId")
    class SequenceSetting(id: Int) : Key<Int>("sequenceSetting$id")
}
