/*
 * Holds six pairs of parallel arrays as fields of an Application subclass: drawable resource ids
 * and display names for butterflies, birds, trees, reptiles, carnivores and herbivores. Each pair
 * is read together by index, so element i of an icon array is the picture for element i of the
 * matching names array. Getters return the field's array reference itself and setters replace that
 * reference, so a change made through either is seen by every later caller. Nothing checks that
 * the two arrays of a pair keep equal lengths.
 */
package in.elsavia.vanviharapp.classes;

import android.app.Application;

import in.elsavia.vanviharapp.R;

public class GlobalVars extends Application {
    /**
     * Butterfly drawables with 14 entries, paired by position with butterNames; for example, index
     * 0 is shown as Blue Tiger and index 13 as Zebra Blue.
     */
    private int[] butterfly = {
            R.drawable.butter_bluetiger,
            R.drawable.butter_commoncrow,
            R.drawable.butter_commonemigrant,
            R.drawable.butter_commonjezebel,
            R.drawable.butter_commoneveningbrown,
            R.drawable.butter_commongrassyellow,
            R.drawable.butter_commonleopard,
            R.drawable.butter_commonsailor,
            R.drawable.butter_commonsilverline,
            R.drawable.butter_commontiger,
            R.drawable.butter_lemonpansy,
            R.drawable.butter_lime,
            R.drawable.butter_plaintiger,
            R.drawable.butter_zebrablue
    };
    /**
     * Display names for the butterfly array, in the same order and with the same length. If the
     * lengths differ, a name labels the wrong image, or indexing past the end of the shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] butterNames = {
            "Blue Tiger",
            "Common Crow",
            "Common Emigrant",
            "Common Jezebel",
            "Common Evening Brown",
            "Common Grass Yellow",
            "Common Leopard",
            "Common Sailor",
            "Common Silverline",
            "Common Tiger",
            "Common Lemon Pansy",
            "Lime",
            "Plain Tiger",
            "Zebra Blue"

    };
    /**
     * Bird drawables with 35 entries, matched by index to birdNames. A new bird must be inserted
     * at the same position in both arrays, or every later entry shifts onto the wrong name.
     */
    private int[] birdIcon = {
            R.drawable.bird_ico_asiankoel,
            R.drawable.bird_ico_blackdrongo,
            R.drawable.bird_ico_blackibis,
            R.drawable.bird_ico_blackwingedstilt,
            R.drawable.bird_ico_bronzewingedzacana,
            R.drawable.bird_ico_commonhoopoe,
            R.drawable.bird_ico_coppersmithbarbet,
            R.drawable.bird_ico_greatearednightjar,
            R.drawable.bird_ico_greatercoucal,
            R.drawable.bird_ico_greenbeeeater,
            R.drawable.bird_ico_greyfrancolin,
            R.drawable.bird_ico_greyheron,
            R.drawable.bird_img_blackkite,
            R.drawable.bird_ico_indiangreyhornbill,
            R.drawable.bird_ico_indiannightjar,
            R.drawable.bird_ico_indianroller,
            R.drawable.bird_ico_junglebabbler,
            R.drawable.bird_ico_laughingdove,
            R.drawable.bird_ico_littlecormorant,
            R.drawable.bird_ico_magpierobin,
            R.drawable.bird_ico_paintedstork,
            R.drawable.bird_ico_paradiseflycatcher,
            R.drawable.bird_ico_purplesunbird,
            R.drawable.bird_ico_redjunglefowl,
            R.drawable.bird_ico_redventtedbulbul,
            R.drawable.bird_ico_redwattledlapwing,
            R.drawable.bird_ico_roseringedparakeet,
            R.drawable.bird_ico_shikra,
            R.drawable.bird_ico_spoonbil,
            R.drawable.bird_ico_spotteddove,
            R.drawable.bird_ico_spottedowl,
            R.drawable.bird_ico_treepie,
            R.drawable.bird_ico_weaver,
            R.drawable.bird_ico_whitebreastedwaterhen,
            R.drawable.bird_ico_woodpecker
    };
    /**
     * Bird names, 35 entries parallel to birdIcon; for example, index 12 is Black Kite and index
     * 34 is Woodpecker.
     */
    private String[] birdNames = {
            "Asian Koel",
            "Black Drongo",
            "Black Ibis",
            "Black Winged Stilt",
            "Bronze Winged Jacana",
            "Common Hoopoe",
            "Copper Smith Barbet",
            "Great Eared Nightjar",
            "Greater Coucal",
            "Green Bee Eater",
            "Grey Francolin",
            "Grey Heron",
            "Black Kite",
            "Indian Grey Hornbill",
            "Indian Nightjar",
            "Indian Roller",
            "Jungle Babbler",
            "Laughing Dove",
            "Little Cormorant",
            "Magpie Robin",
            "Painted Stork",
            "Paradise Flycatcher",
            "Purple Sunbird",
            "Red Jungle Fowl",
            "Red Vented Bulbul",
            "Red Wattled Lapwing",
            "Rose Ringed Parakeet",
            "Shikra",
            "Spoonbil",
            "Spotted Dove",
            "Spotted Owl",
            "Treepie",
            "Weaver",
            "White Breasted Water Hen",
            "Woodpecker"

    };
    /**
     * The order must match treeNames.
     */
    private int[] treeIcon = {
            R.drawable.tree_ico_amaltas,
            R.drawable.tree_ico_aonlatree,
            R.drawable.tree_ico_arjun_kahua_tree,
            R.drawable.tree_ico_bael,
            R.drawable.tree_ico_dhawa,
            R.drawable.tree_ico_khair_tree,
            R.drawable.tree_ico_kullu_tree,
            R.drawable.tree_ico_mahua_tree,
            R.drawable.tree_ico_palas_tree,
            R.drawable.tree_ico_saja_tree,
            R.drawable.tree_ico_salai_tree,
            R.drawable.tree_ico_sagonteak_tree,
            R.drawable.tree_ico_tendu_tree
    };
    /**
     * Tree names with 13 entries; for example, index 11, Sagon Teak, pairs with the sagonteak
     * drawable at index 11 of treeIcon.
     */
    private String[] treeNames = {
            "Amaltas",
            "Aonla",
            "Arjun",
            "Bael",
            "Dhawa",
            "Khair",
            "Kullu",
            "Mahua",
            "Palas",
            "Saja",
            "Salai",
            "Sagon Teak",
            "Tendu"
    };
    /**
     * Reptile drawables with 7 entries, paired by index with repNames.
     */
    private int[] repIcon = {
            R.drawable.rep_img_bandedkrait,
            R.drawable.rep_ico_chequeredkeelback,
            R.drawable.rep_ico_cobra,
            R.drawable.rep_ico_commonearthboasnake,
            R.drawable.rep_ico_commonkraitjpg,
            R.drawable.rep_ico_sawscaledviper,
            R.drawable.rep_ico_trinketsnake
    };
    /**
     * Reptile names, 7 entries, in the same order as repIcon.
     */
    private String[] repNames = {
            "Banded Krait",
            "Checkered Keelback",
            "Cobra",
            "Red Sand Boa Snake",
            "Common Krait",
            "Saw Scaled Viper",
            "trinket Snake"
    };
    /**
     * Carnivore drawables with 10 entries, paired by index with carnNames; for example, index 8 is
     * shown as Tiger and index 9 as Tortoise.
     */
    private int[] carnIcon = {
            R.drawable.carn_ico_bear,
            R.drawable.carn_ico_croc,
            R.drawable.carn_ico_ghariyal,
            R.drawable.carn_ico_hyena,
            R.drawable.carn_ico_jackal,
            R.drawable.carn_ico_leopard,
            R.drawable.carn_ico_lion,
            R.drawable.carn_ico_slothbear,
            R.drawable.carn_ico_tiger,
            R.drawable.carn_ico_tortoise

    };
    /**
     * Carnivore names, 10 entries, in the same order as carnIcon.
     */
    private String[] carnNames = {
            "Himalayan Bear",
            "Crocodile",
            "Ghariyal",
            "Hyena",
            "Jackal",
            "Leopard",
            "Lion",
            "Sloth Bear",
            "Tiger",
            "Tortoise"
    };
    /**
     * Herbivore drawables with 7 entries, paired by index with herbNames; for example, index 6 is
     * shown as Sambar.
     */
    private int[] herbIcon = {
            R.drawable.herb_ico_barasingha,
            R.drawable.herb_ico_blackbuck,
            R.drawable.herb_ico_chinkara,
            R.drawable.herb_ico_chital,
            R.drawable.herb_ico_gaur,
            R.drawable.herb_ico_nilgai,
            R.drawable.herb_ico_sambar
    };
    /**
     * Herbivore names, 7 entries, in the same order as herbIcon.
     */
    private String[] herbNames = {
            "Barasingha",
            "Blackbuck",
            "Chinkara",
            "Chital",
            "Gaur",
            "Nilgai",
            "Sambar"
    };

    /**
     * Returns the live field array, not a copy, so writing to one of its elements changes what
     * every other caller of this getter sees.
     */
    public int[] getButterfly() {
        return butterfly;
    }

    public String[] getButterNames() {
        return butterNames;
    }

    /**
     * Replaces only the icon half of the butterfly pair. Pass an array matching getButterNames()
     * in length and order, or replace the names too. A null argument is stored and returned by
     * later getButterfly calls.
     */
    public void setButterfly(int[] butterfly) {
        this.butterfly = butterfly;
    }

    public void setButterNames(String[] butterNames) {
        this.butterNames = butterNames;
    }

    public int[] getBirdIcon() {
        return birdIcon;
    }

    public String[] getBirdNames() {
        return birdNames;
    }

    /**
     * Replaces only the bird icons; the new array must stay index-aligned with birdNames.
     */
    public void setBirdIcon(int[] birdIcon) {
        this.birdIcon = birdIcon;
    }

    public void setBirdNames(String[] birdNames) {
        this.birdNames = birdNames;
    }

    public int[] getTreeIcon() {
        return treeIcon;
    }

    public String[] getTreeNames() {
        return treeNames;
    }

    /**
     * Replaces only the tree icons; keep the order given by treeNames.
     */
    public void setTreeIcon(int[] treeIcon) {
        this.treeIcon = treeIcon;
    }

    public void setTreeNames(String[] treeNames) {
        this.treeNames = treeNames;
    }

    public int[] getRepIcon() {
        return repIcon;
    }

    public String[] getRepNames() {
        return repNames;
    }

    /**
     * Replaces only the reptile icons; keep them index-aligned with repNames.
     */
    public void setRepIcon(int[] repIcon) {
        this.repIcon = repIcon;
    }

    public void setRepNames(String[] repNames) {
        this.repNames = repNames;
    }

    public int[] getCarnIcon() {
        return carnIcon;
    }

    public String[] getCarnNames() {
        return carnNames;
    }

    /**
     * Replaces only the carnivore icons; keep them index-aligned with carnNames.
     */
    public void setCarnIcon(int[] carnIcon) {
        this.carnIcon = carnIcon;
    }

    public void setCarnNames(String[] carnNames) {
        this.carnNames = carnNames;
    }

    public int[] getHerbIcon() {
        return herbIcon;
    }

    public String[] getHerbNames() {
        return herbNames;
    }

    /**
     * Replaces only the herbivore icons; keep them index-aligned with herbNames.
     */
    public void setHerbIcon(int[] herbIcon) {
        this.herbIcon = herbIcon;
    }

    public void setHerbNames(String[] herbNames) {
        this.herbNames = herbNames;
    }
}
