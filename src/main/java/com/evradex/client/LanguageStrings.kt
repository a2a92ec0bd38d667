package com.evradex.client

/**
 * One implementation exists per language. Adding a member here forces every language to supply it.
 * Members written as functions take a value to insert into the text, so the wording can put it
 * wherever that language needs it. Most member names carry no meaning, so check how each one is
 * used before reusing or renaming it. Only monday and sunday have readable names. They are read by
 * the day-of-week labels, so those two must stay even if other texts change. Parameters are typed
 * Any, so the caller decides how each value is turned into text.
 */
@Suppress("PropertyName")
internal interface LanguageStrings {
    val textA: String
    val textA0: String
    val textA1: String
    val textA2: String
    val textB: String
    val textB0: String
    val textB1: String
    val textB2: String
    val textC: String
    val textC0: String
    val textC1: String
    val textC2: String
    val textD: String
    val textD0: String
    fun textD1(title: Any): String
    fun textD2(title: Any): String
    val textE: String
    val textE0: String
    val textE1: String
    val textE2: String
    val textF: String
    val textF0: String
    val textF1: String
    val textF2: String
    val textG: String
    val textG0: String
    val textG1: String
    val textG2: String
    val textH: String
    val textH0: String
    val textH1: String
    val textH2: String
    val textI: String
    val textI0: String
    val textI1: String
    val textI2: String
    val textJ: String
    val monday: String
    val textJ1: String
    val textJ2: String
    val textK: String
    val textK0: String
    val textK1: String
    fun textK2(term: Any): String
    fun textL(term: Any): String
    val textL0: String
    val textL1: String
    val textL2: String
    val textM: String
    val textM0: String
    val textM1: String
    fun textM2(item: Any): String
    val textN: String
    val textN0: String
    val textN1: String
    val textN2: String
    val textO: String
    val textO0: String
    val textO1: String
    val textO2: String
    val textP: String
    val textP0: String
    val textP1: String
    val textQ: String
    val textQ0: String
    val textQ1: String
    val textR: String
    val textR0: String
    val textR1: String
    val textS: String
    val textS0: String
    fun textS1(duration: Any): String
    val textT: String
    val textT0: String
    val textT1: String
    val textU: String
    val textU0: String
    val textU1: String
    val textV: String
    val textV0: String
    val textV1: String
    val textW: String
    val textW0: String
    val textW1: String
    val textX: String
    val textX0: String
    val textX1: String
    val textY: String
    val textY0: String
    val textY1: String
    val textZ: String
    val textZ0: String
    val textZ1: String
    val texta: String
    fun texta0(duration: Any): String
    val texta1: String
    val texta2: String
    val textb: String
    val textb0: String
    val textb1: String
    val textb2: String
    val textc: String
    val textc0: String
    fun textc1(track: Any): String
    val textc2: String
    val textd: String
    fun textd0(duration: Any): String
    val textd1: String
    fun textd2(duration: Any): String
    val texte: String
    val texte0: String
    val texte1: String
    val texte2: String
    val textf: String
    val textf0: String
    val textf1: String
    val textf2: String
    val textg: String
    val textg0: String
    val textg1: String
    val textg2: String
    fun texth(value: Any): String
    fun texth0(value: Any): String
    val texth1: String
    val texth2: String
    val texti: String
    val texti0: String
    val texti1: String
    val texti2: String
    val textj: String
    val textj0: String
    val textj1: String
    val textj2: String
    val textk: String
    val textk0: String
    val textk1: String
    val textk2: String
    fun textl(language: Any): String
    val textl0: String
    fun textl1(language: Any): String
    val sunday: String
    val textm: String
    val textm0: String
    val textm1: String
    val textm2: String
    val textn: String
    val textn0: String
    val textn1: String
    val textn2: String
    fun texto(uniqueId: Any, extra: Any): String
    val texto0: String
    val texto1: String
    val texto2: String
    val textp: String
    val textp0: String
    val textp1: String
    val textp2: String
    val textq: String
    val textq0: String
    val textq1: String
    val textq2: String
    val textr: String
    val textr0: String
    val textr1: String
    val textr2: String
    val texts: String
    val texts0: String
    val texts1: String
    val texts2: String
    val textt: String
    fun textt0(text1: Any): String
    val textt1: String
    val textt2: String
    val textu: String
    val textu0: String
    val textu1: String
    val textu2: String
    fun textv(pronounceableString: Any): String
    val textv0: String
    val textv1: String
    val textv2: String
    val textw: String
    val textw0: String
    val textw1: String
    val textw2: String
    val textx: String
    val textx0: String
    val textx1: String
    val textx2: String
    val texty: String
    val texty0: String
    val texty1: String
    val texty2: String
    val textz: String
    val textz0: String
    val textz1: String
    val textz2: String
}
