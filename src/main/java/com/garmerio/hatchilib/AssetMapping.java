/*
 * Translates image file names such as "apple3.png" into Android drawable resource ids through a
 * static lookup table. The table is filled by init on the first call to getResource and reused by
 * later calls, so callers only ever need getResource. A name that is not in the table is logged
 * and falls back to the blank drawable instead of throwing to the caller.
 */
package com.garmerio.hatchilib;

import android.util.Log;

import java.util.HashMap;

public class AssetMapping {
    /**
     * Keyed by the file name including its ".png" extension; each value is the id of the drawable
     * whose resource name is the key without the extension. It is static, so one table serves
     * every caller.
     */
    static HashMap<String,Integer> assetMap=new HashMap<String,Integer>();
    /**
     * Set only after init returns, so if init threw, the next getResource call would run init
     * again.
     */
    static boolean initted=false;
    /**
     * Returns the drawable id for a file name; e.g. "apple3.png" gives R.drawable.apple3. Lookups
     * are exact and case-sensitive, so "apple3" or "Apple3.png" count as absent keys.
     */
    static int getResource(String asset) {
        // Result for any name the table cannot resolve.
        int ret=R.drawable.blank;
        if(!initted){
            init();
            initted=true;
        }
        try {
            // For an absent key or a null asset, get returns null and intValue throws
            // NullPointerException, which the catch turns into the fallback; e.g. "apple5.png" has
            // no entry, so ret stays R.drawable.blank.
            ret=assetMap.get(asset).intValue();
        } catch (Exception e) {
            // The logged message includes the requested name so a missing entry can be traced;
            // nothing is rethrown.
            Log.e("", "*** RETURN BLANK **** asset=" + asset + "]");
        }
        return ret;
    }
    /**
     * Registers each known name. put overwrites, so a repeated key keeps only its last id. A new
     * image needs a matching line here, or getResource returns the blank drawable for it.
     */
    static void init() {
        // Adult images use a three-letter code of a and b, a trailing 1 or 2, and an "inv" partner
        // for each of those keys, giving four keys per code.
        assetMap.put("adultaaa1.png", R.drawable.adultaaa1);
        assetMap.put("adultaaa1inv.png", R.drawable.adultaaa1inv);
        assetMap.put("adultaaa2.png", R.drawable.adultaaa2);
        assetMap.put("adultaaa2inv.png", R.drawable.adultaaa2inv);
        assetMap.put("adultaab1.png", R.drawable.adultaab1);
        assetMap.put("adultaab1inv.png", R.drawable.adultaab1inv);
        assetMap.put("adultaab2.png", R.drawable.adultaab2);
        assetMap.put("adultaab2inv.png", R.drawable.adultaab2inv);
        assetMap.put("adultaba1.png", R.drawable.adultaba1);
        assetMap.put("adultaba1inv.png", R.drawable.adultaba1inv);
        assetMap.put("adultaba2.png", R.drawable.adultaba2);
        assetMap.put("adultaba2inv.png", R.drawable.adultaba2inv);
        assetMap.put("adultabb1.png", R.drawable.adultabb1);
        assetMap.put("adultabb1inv.png", R.drawable.adultabb1inv);
        assetMap.put("adultabb2.png", R.drawable.adultabb2);
        assetMap.put("adultabb2inv.png", R.drawable.adultabb2inv);
        assetMap.put("adultbaa1.png", R.drawable.adultbaa1);
        assetMap.put("adultbaa1inv.png", R.drawable.adultbaa1inv);
        assetMap.put("adultbaa2.png", R.drawable.adultbaa2);
        assetMap.put("adultbaa2inv.png", R.drawable.adultbaa2inv);
        assetMap.put("adultbab1.png", R.drawable.adultbab1);
        assetMap.put("adultbab1inv.png", R.drawable.adultbab1inv);
        assetMap.put("adultbab2.png", R.drawable.adultbab2);
        assetMap.put("adultbab2inv.png", R.drawable.adultbab2inv);
        assetMap.put("adultbba1.png", R.drawable.adultbba1);
        assetMap.put("adultbba1inv.png", R.drawable.adultbba1inv);
        assetMap.put("adultbba2.png", R.drawable.adultbba2);
        assetMap.put("adultbba2inv.png", R.drawable.adultbba2inv);
        assetMap.put("adultbbb1.png", R.drawable.adultbbb1);
        assetMap.put("adultbbb1inv.png", R.drawable.adultbbb1inv);
        assetMap.put("adultbbb2.png", R.drawable.adultbbb2);
        assetMap.put("adultbbb2inv.png", R.drawable.adultbbb2inv);
        // Item images are registered as numbered sets, mostly 1 to 4; ball runs to 5.
        assetMap.put("apple1.png", R.drawable.apple1);
        assetMap.put("apple2.png", R.drawable.apple2);
        assetMap.put("apple3.png", R.drawable.apple3);
        assetMap.put("apple4.png", R.drawable.apple4);
        // Baby and child images follow the same digit-plus-"inv" pairing as the adult ones, with
        // child using a one-letter code.
        assetMap.put("baby1.png", R.drawable.baby1);
        assetMap.put("baby1inv.png", R.drawable.baby1inv);
        assetMap.put("baby2.png", R.drawable.baby2);
        assetMap.put("baby2inv.png", R.drawable.baby2inv);
        assetMap.put("ball1.png", R.drawable.ball1);
        assetMap.put("ball2.png", R.drawable.ball2);
        assetMap.put("ball3.png", R.drawable.ball3);
        assetMap.put("ball4.png", R.drawable.ball4);
        assetMap.put("ball5.png", R.drawable.ball5);
        assetMap.put("book1.png", R.drawable.book1);
        assetMap.put("book2.png", R.drawable.book2);
        assetMap.put("book3.png", R.drawable.book3);
        assetMap.put("book4.png", R.drawable.book4);
        assetMap.put("bread1.png", R.drawable.bread1);
        assetMap.put("bread2.png", R.drawable.bread2);
        assetMap.put("bread3.png", R.drawable.bread3);
        assetMap.put("bread4.png", R.drawable.bread4);
        assetMap.put("burger1.png", R.drawable.burger1);
        assetMap.put("burger2.png", R.drawable.burger2);
        assetMap.put("burger3.png", R.drawable.burger3);
        assetMap.put("burger4.png", R.drawable.burger4);
        assetMap.put("cake1.png", R.drawable.cake1);
        assetMap.put("cake2.png", R.drawable.cake2);
        assetMap.put("cake3.png", R.drawable.cake3);
        assetMap.put("cake4.png", R.drawable.cake4);
        assetMap.put("childa1.png", R.drawable.childa1);
        assetMap.put("childa1inv.png", R.drawable.childa1inv);
        assetMap.put("childa2.png", R.drawable.childa2);
        assetMap.put("childa2inv.png", R.drawable.childa2inv);
        assetMap.put("childb1.png", R.drawable.childb1);
        assetMap.put("childb1inv.png", R.drawable.childb1inv);
        assetMap.put("childb2.png", R.drawable.childb2);
        assetMap.put("childb2inv.png", R.drawable.childb2inv);
        // Single images with no numbered set are mixed in alphabetically with the sets.
        assetMap.put("foodunknown.png", R.drawable.foodunknown);
        assetMap.put("icecream1.png", R.drawable.icecream1);
        assetMap.put("icecream2.png", R.drawable.icecream2);
        assetMap.put("icecream3.png", R.drawable.icecream3);
        assetMap.put("icecream4.png", R.drawable.icecream4);
        assetMap.put("meat1.png", R.drawable.meat1);
        assetMap.put("meat2.png", R.drawable.meat2);
        assetMap.put("meat3.png", R.drawable.meat3);
        assetMap.put("meat4.png", R.drawable.meat4);
        assetMap.put("pizza1.png", R.drawable.pizza1);
        assetMap.put("pizza2.png", R.drawable.pizza2);
        assetMap.put("pizza3.png", R.drawable.pizza3);
        assetMap.put("pizza4.png", R.drawable.pizza4);
        assetMap.put("poop.png", R.drawable.poop);
        assetMap.put("skull.png", R.drawable.skull);
        // Each smell line number has three forms: plain, "inv" and "s".
        assetMap.put("smellline1.png", R.drawable.smellline1);
        assetMap.put("smellline1inv.png", R.drawable.smellline1inv);
        assetMap.put("smellline1s.png", R.drawable.smellline1s);
        assetMap.put("smellline2.png", R.drawable.smellline2);
        assetMap.put("smellline2inv.png", R.drawable.smellline2inv);
        assetMap.put("smellline2s.png", R.drawable.smellline2s);
        // Seven subinfo images, numbered 1 to 7.
        assetMap.put("subinfo1.png", R.drawable.subinfo1);
        assetMap.put("subinfo2.png", R.drawable.subinfo2);
        assetMap.put("subinfo3.png", R.drawable.subinfo3);
        assetMap.put("subinfo4.png", R.drawable.subinfo4);
        assetMap.put("subinfo5.png", R.drawable.subinfo5);
        assetMap.put("subinfo6.png", R.drawable.subinfo6);
        assetMap.put("subinfo7.png", R.drawable.subinfo7);
        // Syringe has only three numbered images, unlike the four-image food sets.
        assetMap.put("syringe1.png", R.drawable.syringe1);
        assetMap.put("syringe2.png", R.drawable.syringe2);
        assetMap.put("syringe3.png", R.drawable.syringe3);
        // Teen images use a two-letter code with the same digit and "inv" pattern as child and
        // adult.
        assetMap.put("teenaa1.png", R.drawable.teenaa1);
        assetMap.put("teenaa1inv.png", R.drawable.teenaa1inv);
        assetMap.put("teenaa2.png", R.drawable.teenaa2);
        assetMap.put("teenaa2inv.png", R.drawable.teenaa2inv);
        assetMap.put("teenab1.png", R.drawable.teenab1);
        assetMap.put("teenab1inv.png", R.drawable.teenab1inv);
        assetMap.put("teenab2.png", R.drawable.teenab2);
        assetMap.put("teenab2inv.png", R.drawable.teenab2inv);
        assetMap.put("teenba1.png", R.drawable.teenba1);
        assetMap.put("teenba1inv.png", R.drawable.teenba1inv);
        assetMap.put("teenba2.png", R.drawable.teenba2);
        assetMap.put("teenba2inv.png", R.drawable.teenba2inv);
        assetMap.put("teenbb1.png", R.drawable.teenbb1);
        assetMap.put("teenbb1inv.png", R.drawable.teenbb1inv);
        assetMap.put("teenbb2.png", R.drawable.teenbb2);
        assetMap.put("teenbb2inv.png", R.drawable.teenbb2inv);
        // Entries from here to z3 are the last of the alphabetical block; everything after is
        // appended in groups.
        assetMap.put("wave.png", R.drawable.wave);
        assetMap.put("wilderness_background.png", R.drawable.wilderness_background);
        assetMap.put("z1.png", R.drawable.z1);
        assetMap.put("z2.png", R.drawable.z2);
        assetMap.put("z3.png", R.drawable.z3);

        // Further sets of four numbered images, each key again mapping to the drawable of the same
        // name.
        assetMap.put("capsule1.png", R.drawable.capsule1);
        assetMap.put("capsule2.png", R.drawable.capsule2);
        assetMap.put("capsule3.png", R.drawable.capsule3);
        assetMap.put("capsule4.png", R.drawable.capsule4);

        assetMap.put("strawberry1.png", R.drawable.strawberry1);
        assetMap.put("strawberry2.png", R.drawable.strawberry2);
        assetMap.put("strawberry3.png", R.drawable.strawberry3);
        assetMap.put("strawberry4.png", R.drawable.strawberry4);

        assetMap.put("cappuccino1.png", R.drawable.cappuccino1);
        assetMap.put("cappuccino2.png", R.drawable.cappuccino2);
        assetMap.put("cappuccino3.png", R.drawable.cappuccino3);
        assetMap.put("cappuccino4.png", R.drawable.cappuccino4);

        assetMap.put("melon1.png", R.drawable.melon1);
        assetMap.put("melon2.png", R.drawable.melon2);
        assetMap.put("melon3.png", R.drawable.melon3);
        assetMap.put("melon4.png", R.drawable.melon4);

        assetMap.put("salmon1.png", R.drawable.salmon1);
        assetMap.put("salmon2.png", R.drawable.salmon2);
        assetMap.put("salmon3.png", R.drawable.salmon3);
        assetMap.put("salmon4.png", R.drawable.salmon4);

        assetMap.put("milkshake1.png", R.drawable.milkshake1);
        assetMap.put("milkshake2.png", R.drawable.milkshake2);
        assetMap.put("milkshake3.png", R.drawable.milkshake3);
        assetMap.put("milkshake4.png", R.drawable.milkshake4);

        assetMap.put("grapes1.png", R.drawable.grapes1);
        assetMap.put("grapes2.png", R.drawable.grapes2);
        assetMap.put("grapes3.png", R.drawable.grapes3);
        assetMap.put("grapes4.png", R.drawable.grapes4);

        assetMap.put("sushi1.png", R.drawable.sushi1);
        assetMap.put("sushi2.png", R.drawable.sushi2);
        assetMap.put("sushi3.png", R.drawable.sushi3);
        assetMap.put("sushi4.png", R.drawable.sushi4);


        assetMap.put("chocolate1.png", R.drawable.chocolate1);
        assetMap.put("chocolate2.png", R.drawable.chocolate2);
        assetMap.put("chocolate3.png", R.drawable.chocolate3);
        assetMap.put("chocolate4.png", R.drawable.chocolate4);

        assetMap.put("cherries1.png", R.drawable.cherries1);
        assetMap.put("cherries2.png", R.drawable.cherries2);
        assetMap.put("cherries3.png", R.drawable.cherries3);
        assetMap.put("cherries4.png", R.drawable.cherries4);

        assetMap.put("banana1.png", R.drawable.banana1);
        assetMap.put("banana2.png", R.drawable.banana2);
        assetMap.put("banana3.png", R.drawable.banana3);
        assetMap.put("banana4.png", R.drawable.banana4);

        assetMap.put("carrot1.png", R.drawable.carrot1);
        assetMap.put("carrot2.png", R.drawable.carrot2);
        assetMap.put("carrot3.png", R.drawable.carrot3);
        assetMap.put("carrot4.png", R.drawable.carrot4);

        assetMap.put("water1.png", R.drawable.water1);
        assetMap.put("water2.png", R.drawable.water2);
        assetMap.put("water3.png", R.drawable.water3);
        assetMap.put("water4.png", R.drawable.water4);

        assetMap.put("lemonade1.png", R.drawable.lemonade1);
        assetMap.put("lemonade2.png", R.drawable.lemonade2);
        assetMap.put("lemonade3.png", R.drawable.lemonade3);
        assetMap.put("lemonade4.png", R.drawable.lemonade4);

        // Names with the "m_" prefix mirror baby, child and teen, then adult with two-letter
        // codes; their "inv" forms are registered in separate blocks below.
        assetMap.put("m_baby1.png", R.drawable.m_baby1);
        assetMap.put("m_baby2.png", R.drawable.m_baby2);
        assetMap.put("m_child1.png", R.drawable.m_child1);
        assetMap.put("m_child2.png", R.drawable.m_child2);
        assetMap.put("m_teena1.png", R.drawable.m_teena1);
        assetMap.put("m_teena2.png", R.drawable.m_teena2);
        assetMap.put("m_teenb1.png", R.drawable.m_teenb1);
        assetMap.put("m_teenb2.png", R.drawable.m_teenb2);

        assetMap.put("m_adultaa1.png", R.drawable.m_adultaa1);
        assetMap.put("m_adultaa2.png", R.drawable.m_adultaa2);
        assetMap.put("m_adultab1.png", R.drawable.m_adultab1);
        assetMap.put("m_adultab2.png", R.drawable.m_adultab2);
        assetMap.put("m_adultba1.png", R.drawable.m_adultba1);
        assetMap.put("m_adultba2.png", R.drawable.m_adultba2);
        assetMap.put("m_adultbb1.png", R.drawable.m_adultbb1);
        assetMap.put("m_adultbb2.png", R.drawable.m_adultbb2);

        // Inverted forms of the "m_" baby, child and teen images above.
        assetMap.put("m_baby1inv.png", R.drawable.m_baby1inv);
        assetMap.put("m_baby2inv.png", R.drawable.m_baby2inv);
        assetMap.put("m_child1inv.png", R.drawable.m_child1inv);
        assetMap.put("m_child2inv.png", R.drawable.m_child2inv);
        assetMap.put("m_teena1inv.png", R.drawable.m_teena1inv);
        assetMap.put("m_teena2inv.png", R.drawable.m_teena2inv);
        assetMap.put("m_teenb1inv.png", R.drawable.m_teenb1inv);
        assetMap.put("m_teenb2inv.png", R.drawable.m_teenb2inv);

        // Inverted forms of the "m_" adult images; each of the four codes has digits 1 and 2.
        assetMap.put("m_adultaa1inv.png", R.drawable.m_adultaa1inv);
        assetMap.put("m_adultaa2inv.png", R.drawable.m_adultaa2inv);
        assetMap.put("m_adultab1inv.png", R.drawable.m_adultab1inv);
        assetMap.put("m_adultab2inv.png", R.drawable.m_adultab2inv);
        assetMap.put("m_adultba1inv.png", R.drawable.m_adultba1inv);
        assetMap.put("m_adultba2inv.png", R.drawable.m_adultba2inv);
        assetMap.put("m_adultbb1inv.png", R.drawable.m_adultbb1inv);
        assetMap.put("m_adultbb2inv.png", R.drawable.m_adultbb2inv);

    }
}
