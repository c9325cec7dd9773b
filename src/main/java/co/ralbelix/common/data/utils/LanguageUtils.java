/*
 * Holds a country code and reworks Greek text with it. formatFromLocale transliterates Greek into
 * Latin letters only when the country is "gr" and the phone locale is not Greek. capitalize
 * uppercases text and then strips the accent from uppercase Greek vowels through a lookup map. The
 * shared instance reads the country once from shared preferences; setCountry or the public
 * constructor supply it directly. Transliteration runs in fixed stages: two-letter rules, then
 * accented and special letters, then a letter-by-letter table.
 */
package co.ralbelix.common.data.utils;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.presentation.utils.PhoneUtils;

import java.util.HashMap;
import java.util.Locale;

public class LanguageUtils {
    /**
     * Compared without regard to case against "gr"; it must be non-null by the time
     * formatFromLocale runs.
     */
    private String country;

    private static LanguageUtils INSTANCE;

    public static LanguageUtils get() {
        if(INSTANCE == null) {
            INSTANCE = new LanguageUtils();
        }
        return INSTANCE;
    }

    private LanguageUtils() {
        // Read from the "country" preference only when the shared instance is first built; later
        // changes to the preference are not picked up unless setCountry is called.
        country   = new SharedPrefsUseCase(new SharedPrefsRepository()).getStringPref("country");
        createPolytonicMap();
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Maps each accented uppercase Greek vowel to its plain uppercase form; capitalize is its only
     * reader.
     */
    private HashMap<Character,Character> polytonicMap;

    private void createPolytonicMap() {
        polytonicMap = new HashMap<>();
        polytonicMap.put(new Character('Ά'), new Character('Α'));
        polytonicMap.put(new Character('Έ'), new Character('Ε'));
        polytonicMap.put(new Character('Ί'), new Character('Ι'));
        polytonicMap.put(new Character('Ό'), new Character('Ο'));
        polytonicMap.put(new Character('Ύ'), new Character('Υ'));
        polytonicMap.put(new Character('Ή'), new Character('Η'));
        polytonicMap.put(new Character('Ώ'), new Character('Ω'));
    }

    /**
     * Bypasses preferences and the shared instance, and builds its own map.
     */
    public LanguageUtils(String country) {
        this.country = country;
        createPolytonicMap();
    }

    public String formatFromLocale(String rawString) {
        if(rawString == null)
            return "";

        // Text passes through unchanged for any other country, or when the phone already uses a
        // Greek locale.
        if(country.equalsIgnoreCase("gr") && !PhoneUtils.isGreekLocale())
            rawString = getGreeklish(rawString);

        return rawString;
    }

    public String capitalize(String string) {
        // Uppercasing turns accented lowercase vowels into accented capitals, which the loop then
        // strips. Example: "καλά" becomes "ΚΑΛΆ", then "ΚΑΛΑ". Letters with a diaeresis are not in
        // the map and keep it.
        String capString = string.toUpperCase(Locale.ENGLISH);
        StringBuilder builder = new StringBuilder(capString);
        for (int i = 0; i<capString.length();i++){
            // builder starts as a copy of capString and setCharAt never changes its length, so
            // index i is valid in both.
            Character find = polytonicMap.get(builder.charAt(i));
            if(find!=null)
                builder.setCharAt(i,find);
        }
        return builder.toString();
    }

    private String getGreeklish(String title) {
        // The four arrays are parallel by index, 20 entries each. θ, ξ, χ, ψ and ς are missing
        // because the earlier rules have already replaced them.
        String[] greekLowerCaseArray = "α,β,γ,δ,ε,ζ,η,ι,κ,λ,μ,ν,ο,π,ρ,σ,τ,υ,φ,ω".split(",");
        String[] greekUpperCaseArray = "Α,Β,Γ,Δ,Ε,Ζ,Η,Ι,Κ,Λ,Μ,Ν,Ο,Π,Ρ,Σ,Τ,Υ,Φ,Ω".split(",");
        String[] latinLowerCaseArray = "a,v,g,d,e,z,i,i,k,l,m,n,o,p,r,s,t,y,f,o".split(",");
        String[] latinUpperCaseArray = "A,V,G,D,E,Z,I,I,K,L,M,N,O,P,R,S,T,Y,F,O".split(",");

        String t = title;

        // rules
        t = t.replaceAll("μπ", "b");
        // replaceAll takes a regex, but these Greek literals hold no special characters and so
        // match as plain text. The two-letter rules run before the letter table so a pair maps as
        // a unit: "Μπάρ" becomes "Bάρ", then "Baρ", and finally "Bar".
        t = t.replaceAll("Μπ", "B");
        t = t.replaceAll("ΜΠ", "B");
        t = t.replaceAll("γγ", "g");
        t = t.replaceAll("Γγ", "G");
        t = t.replaceAll("γκ", "g");
        t = t.replaceAll("Γκ", "G");
        t = t.replaceAll("αυ", "av");
        t = t.replaceAll("αύ", "av");
        t = t.replaceAll("Αυ", "Av");
        t = t.replaceAll("Αύ", "Av");
        t = t.replaceAll("ου", "ou");
        t = t.replaceAll("ού", "ou");
        // χ and θ become two Latin letters here, since the table has no entry for them.
        t = t.replaceAll("χ", "ch");
        t = t.replaceAll("Χ", "Ch");
        t = t.replaceAll("θ", "th");

        // greek characters with accent and other special cases
        t = t.replaceAll("ά","a");
        // Accented capitals are only reduced to plain Greek capitals here; the table loop turns
        // them into Latin, as in Ά to Α to A.
        t = t.replaceAll("Ά","Α");
        t = t.replaceAll("Έ","Ε");
        t = t.replaceAll("Ή","Η");
        t = t.replaceAll("Ί","Ι");
        t = t.replaceAll("Ό","Ο");
        t = t.replaceAll("Ύ","Υ");
        t = t.replaceAll("Ώ","Ω");
        t = t.replaceAll("ϊ","i");
        t = t.replaceAll("ϋ","y");
        t = t.replaceAll("ΰ","y");
        t = t.replaceAll("Ϊ","Ι");
        t = t.replaceAll("Ϋ","Υ");
        t = t.replaceAll("έ","e");
        t = t.replaceAll("ή","i");
        t = t.replaceAll("ί","i");
        t = t.replaceAll("ΐ","i");
        t = t.replaceAll("ό","o");
        t = t.replaceAll("ώ","o");
        t = t.replaceAll("ύ","y");
        t = t.replaceAll("Θ","Th");
        t = t.replaceAll("ψ","ps");
        t = t.replaceAll("Ψ","Ps");
        t = t.replaceAll("ξ","x");
        t = t.replaceAll("Ξ","X");
        t = t.replaceAll("ς","s");


        // transliterate rest
        for(int i=0;i<greekLowerCaseArray.length;i++) {
            // Each pass replaces every occurrence of one lowercase and one uppercase letter. For
            // example "ω" becomes "o", and "ι" and "η" both become "i".
            t = t.replaceAll(greekLowerCaseArray[i],latinLowerCaseArray[i]);
            t = t.replaceAll(greekUpperCaseArray[i],latinUpperCaseArray[i]);
        }

        return t;
    }
}
