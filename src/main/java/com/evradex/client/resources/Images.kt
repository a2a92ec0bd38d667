package com.evradex.client.resources

import com.evradex.R

/**
 * Single shared catalogue of drawables, built once when the object is first accessed; implementing
 * both marker interfaces lets it be passed wherever either type is expected.
 */
object Images : CommonImages, MobileImages {
    /**
     * The two numbers are the declared width and height, not read from the drawable file, so they
     * must be changed by hand if the asset is resized.
     */
    val white0s = Image(R.drawable.white0s, 40, 40)
    val white1s = Image(R.drawable.white1s, 40, 40)
    val white2s = Image(R.drawable.white2s, 50, 50)
    /**
     * Private entries are still built along with the rest of the object, so each referenced
     * resource id must exist for the file to compile.
     */
    private val icon50No1 = Image(R.drawable.icon50No1, 50, 50)
    /**
     * Width and height may differ, as here with 40 by 48; callers that need the aspect ratio
     * should divide the stored height by the width rather than assume a square.
     */
    val white5s = Image(R.drawable.white5s, 40, 48)
    private val white6s = Image(R.drawable.white6s, 40, 48)
    private val icon40x48No1 = Image(R.drawable.icon40x48No1, 40, 48)
    val white7s = Image(R.drawable.white7s, 50, 50)
    val white8s = Image(R.drawable.white8s, 50, 50)
    private val white9s = Image(R.drawable.white9s, 50, 50)
    private val whiteVolumeMuted = Image(R.drawable.whiteVolumeMuted, 50, 50)
    val whiteChevronDown = Image(R.drawable.whiteChevronDown, 40, 40)
    val whiteChevronUp = Image(R.drawable.whiteChevronUp, 40, 40)
    val whiteNavBarLeft = Image(R.drawable.whiteNavBarLeft, 50, 50)
    val whiteNavBarRight = Image(R.drawable.whiteNavBarRight, 40, 40)
    val scrollArrowLogo = Image(R.drawable.scrollArrowLogo, 40, 48)
    val educationBookmarkOffWhite = Image(R.drawable.educationBookmarkOffWhite, 40, 40)
    val hybridBadgeWhite = Image(R.drawable.hybridBadgeWhite, 40, 40)
    val autoplayArrow = Image(R.drawable.autoplayArrow, 40, 40)
    private val icon50No2 = Image(R.drawable.icon50No2, 50, 50)
    val close = Image(R.drawable.close, 50, 50)
    val add = Image(R.drawable.add, 40, 40)
    /**
     * Declared size is 10 by 10 even though the neighbouring icons here are larger, so layouts
     * using these numbers will draw it smaller.
     */
    val remove = Image(R.drawable.remove, 10, 10)
    /**
     * Sizes are not restricted to a fixed set; 19, 20 and 16 appear alongside the 40 and 50
     * entries.
     */
    val bluePlayButton = Image(R.drawable.bluePlayButton, 19, 19)
    val blueYogaPlayButton = Image(R.drawable.blueYogaPlayButton, 40, 40)
    val blueSettingsButton = Image(R.drawable.blueSettingsButton, 20, 20)
    val blueResetButton = Image(R.drawable.blueResetButton, 50, 50)
    val downloadedIcon = Image(R.drawable.downloadedIcon, 16, 16)
    val optionWarning = Image(R.drawable.optionWarning, 16, 16)
    val greyChevronDown = Image(R.drawable.greyChevronDown, 16, 16)
    val greyChevronUp = Image(R.drawable.greyChevronUp, 16, 16)
    val downloadButton = Image(R.drawable.downloadButton, 16, 16)
    val icon16No1 = Image(R.drawable.icon16No1, 16, 16)
    val icon16No2 = Image(R.drawable.icon16No2, 16, 16)
    val icon16No3 = Image(R.drawable.icon16No3, 16, 16)
    val icon16No4 = Image(R.drawable.icon16No4, 16, 16)
    val icon16No5 = Image(R.drawable.icon16No5, 16, 16)
    val icon50No3 = Image(R.drawable.icon50No3, 50, 50)
    val icon16No6 = Image(R.drawable.icon16No6, 16, 16)
    val icon40No1 = Image(R.drawable.icon40No1, 40, 40)
    val icon40No2 = Image(R.drawable.icon40No2, 40, 40)
    val icon50No4 = Image(R.drawable.icon50No4, 50, 50)
    val icon40No3 = Image(R.drawable.icon40No3, 40, 40)
    private val icon50No5 = Image(R.drawable.icon50No5, 50, 50)
    val icon50No6 = Image(R.drawable.icon50No6, 50, 50)
    val icon40No4 = Image(R.drawable.icon40No4, 40, 40)
    val icon40No5 = Image(R.drawable.icon40No5, 40, 40)
    private val downloadingIcon = Image(R.drawable.downloadingIcon, 50, 50)
    val icon50No7 = Image(R.drawable.icon50No7, 50, 50)
    val icon40No6 = Image(R.drawable.icon40No6, 40, 40)
    val icon40No7 = Image(R.drawable.icon40No7, 40, 40)
    val icon40No8 = Image(R.drawable.icon40No8, 40, 40)
    val icon40No9 = Image(R.drawable.icon40No9, 40, 40)
    val icon40No10 = Image(R.drawable.icon40No10, 40, 40)
    val icon40No11 = Image(R.drawable.icon40No11, 40, 40)
    val icon40No12 = Image(R.drawable.icon40No12, 40, 40)
    val icon40No13 = Image(R.drawable.icon40No13, 40, 40)
    val icon40No14 = Image(R.drawable.icon40No14, 40, 40)
    val icon40No15 = Image(R.drawable.icon40No15, 40, 40)
    val icon40No16 = Image(R.drawable.icon40No16, 40, 40)
    val icon40No17 = Image(R.drawable.icon40No17, 40, 40)
    val icon18No1 = Image(R.drawable.icon18No1, 18, 18)
    private val icon50No8 = Image(R.drawable.icon50No8, 50, 50)
    val icon50No9 = Image(R.drawable.icon50No9, 50, 50)
    val dot10No1 = Image(R.drawable.dot10No1, 10, 10)
    val dot10No2 = Image(R.drawable.dot10No2, 10, 10)
    private val icon50No10 = Image(R.drawable.icon50No10, 50, 50)
    private val icon50No11 = Image(R.drawable.icon50No11, 50, 50)
    val icon18No2 = Image(R.drawable.icon18No2, 18, 18)
    val icon40No18 = Image(R.drawable.icon40No18, 40, 40)
    private val icon50No12 = Image(R.drawable.icon50No12, 50, 50)
    val icon40No19 = Image(R.drawable.icon40No19, 40, 40)
    val icon34No1 = Image(R.drawable.icon34No1, 34, 34)
    val icon34No2 = Image(R.drawable.icon34No2, 34, 34)
    val icon34No3 = Image(R.drawable.icon34No3, 34, 34)
    val icon34No4 = Image(R.drawable.icon34No4, 34, 34)
    val icon34No5 = Image(R.drawable.icon34No5, 34, 34)
    val icon34No6 = Image(R.drawable.icon34No6, 34, 34)
    val icon34No7 = Image(R.drawable.icon34No7, 34, 34)
    private val icon34No8 = Image(R.drawable.icon34No8, 34, 34)
    private val icon34No9 = Image(R.drawable.icon34No9, 34, 34)
    private val icon34No10 = Image(R.drawable.icon34No10, 34, 34)
    private val icon34No11 = Image(R.drawable.icon34No11, 34, 34)
    private val icon34No12 = Image(R.drawable.icon34No12, 34, 34)
    private val icon34No13 = Image(R.drawable.icon34No13, 34, 34)
    private val icon34No14 = Image(R.drawable.icon34No14, 34, 34)
    val icon40No20 = Image(R.drawable.icon40No20, 40, 40)
    val icon50No13 = Image(R.drawable.icon50No13, 50, 50)
    val icon42No1 = Image(R.drawable.icon42No1, 42, 42)
    val icon40No21 = Image(R.drawable.icon40No21, 40, 40)
    val icon40No22 = Image(R.drawable.icon40No22, 40, 40)
    val icon40No23 = Image(R.drawable.icon40No23, 40, 40)
    val icon40No24 = Image(R.drawable.icon40No24, 40, 40)
    val icon40No25 = Image(R.drawable.icon40No25, 40, 40)
    val icon40No26 = Image(R.drawable.icon40No26, 40, 40)
    val icon40No27 = Image(R.drawable.icon40No27, 40, 40)
    val icon40No28 = Image(R.drawable.icon40No28, 40, 40)
    val icon40No29 = Image(R.drawable.icon40No29, 40, 40)
    val icon40No30 = Image(R.drawable.icon40No30, 40, 40)
    val icon100 = Image(R.drawable.icon100, 100, 100)
    val icon50No14 = Image(R.drawable.icon50No14, 50, 50)
    val icon50No15 = Image(R.drawable.icon50No15, 50, 50)
    val icon40No31 = Image(R.drawable.icon40No31, 40, 40)
    private val icon50No16 = Image(R.drawable.icon50No16, 50, 50)
    private val icon50No17 = Image(R.drawable.icon50No17, 50, 50)
    val icon40No32 = Image(R.drawable.icon40No32, 40, 40)
    val icon42No2 = Image(R.drawable.icon42No2, 42, 42)
    val icon40No33 = Image(R.drawable.icon40No33, 40, 40)
    val icon42No3 = Image(R.drawable.icon42No3, 42, 42)
    val icon42No4 = Image(R.drawable.icon42No4, 42, 42)
    val icon40No34 = Image(R.drawable.icon40No34, 40, 40)
    val icon42No5 = Image(R.drawable.icon42No5, 42, 42)
    val icon50No18 = Image(R.drawable.icon50No18, 50, 50)
    val icon50No19 = Image(R.drawable.icon50No19, 50, 50)
    private val icon50No20 = Image(R.drawable.icon50No20, 50, 50)
    private val icon40No35 = Image(R.drawable.icon40No35, 40, 40)
    private val icon50No21 = Image(R.drawable.icon50No21, 50, 50)
    val icon50No22 = Image(R.drawable.icon50No22, 50, 50)
    /**
     * 375 by 667 differs from the 812-tall screens below, so any caller scaling by height gets a
     * different factor for this entry.
     */
    private val placeholder = Image(R.drawable.placeholder, 375, 667)
    /**
     * Full-screen entries use 812 as height with widths of 456, 457 or 435; for example, fitting
     * one to an 812-tall area needs no scaling.
     */
    val screen456x812 = Image(R.drawable.screen456x812, 456, 812)
    val screen457x812 = Image(R.drawable.screen457x812, 457, 812)
    val screen435No1 = Image(R.drawable.screen435No1, 435, 812)
    val screen435No2 = Image(R.drawable.screen435No2, 435, 812)
    val screen435No3 = Image(R.drawable.screen435No3, 435, 812)
    val screen435No4 = Image(R.drawable.screen435No4, 435, 812)
    val screen435No5 = Image(R.drawable.screen435No5, 435, 812)
    val screen435No6 = Image(R.drawable.screen435No6, 435, 812)
    val screen435No7 = Image(R.drawable.screen435No7, 435, 812)
    val screen435No8 = Image(R.drawable.screen435No8, 435, 812)
    private val blueCheckMark = Image(R.drawable.blueCheckMark, 58, 58)
    /**
     * Despite its name matching the small white icons above, this entry has full-screen dimensions
     * of 435 by 812.
     */
    val white4s = Image(R.drawable.white4s, 435, 812)
    val blueMatDotActive = Image(R.drawable.blueMatDotActive, 58, 58)
    val blueMatDotEnabled = Image(R.drawable.blueMatDotEnabled, 58, 58)
    /**
     * Non-square, 132 wide by 24 high, a width-to-height ratio of 5.5.
     */
    val optionsDisabledWhite = Image(R.drawable.optionsDisabledWhite, 132, 24)
    /**
     * Declared as 48 by 48, so code sizing from these fields will not fill the screen with it.
     */
    private val splashScreen = Image(R.drawable.splashScreen, 48, 48)
    /**
     * The 65 by 65 entries are the largest square icons here apart from icon100.
     */
    val brokenAssetBig = Image(R.drawable.brokenAssetBig, 65, 65)
    val linkChrome = Image(R.drawable.linkChrome, 65, 65)
    val button65No1 = Image(R.drawable.button65No1, 65, 65)
    val button65No2 = Image(R.drawable.button65No2, 65, 65)
    private val settingsWhite = Image(R.drawable.settingsWhite, 40, 40)
    private val volumeWhite = Image(R.drawable.volumeWhite, 16, 16)
}
