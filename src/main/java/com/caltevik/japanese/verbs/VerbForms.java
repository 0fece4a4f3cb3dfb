/*
 * Defines one EntryInfo constant per conjugated verb form, each pairing a code name with a
 * readable description. The constants are static singletons created when the class is initialized,
 * and init lets callers force that initialization before other code looks them up.
 */
package com.caltevik.japanese.verbs;

import com.caltevik.japanese.EntryInfo;

public class VerbForms extends EntryInfo {

    public VerbForms(String name, String desc) {
        super(name, desc);
    }

    /**
     * Each constant's name string matches its field name exactly.
     */
    public static final VerbForms VERB_AFF_FORM = new VerbForms("VERB_AFF_FORM", "Affirmative form");
    public static final VerbForms VERB_AFF_PAST_FORM = new VerbForms("VERB_AFF_PAST_FORM", "Affirmative past form");
    public static final VerbForms VERB_CAUS_FORM = new VerbForms("VERB_CAUS_FORM", "Causative form");
    public static final VerbForms VERB_COND_FORM = new VerbForms("VERB_COND_FORM", "Conditional form");
    public static final VerbForms VERB_IMP_FORM = new VerbForms("VERB_IMP_FORM", "Imperative form");
    public static final VerbForms VERB_ROOT_FORM = new VerbForms("VERB_ROOT_FORM", "Root form");
    public static final VerbForms VERB_NAI_FORM = new VerbForms("VERB_NAI_FORM", "Nai form");
    public static final VerbForms VERB_NAKATTA_FORM = new VerbForms("VERB_NAKATTA_FORM", "Nakatta form");
    public static final VerbForms VERB_NEG_FORM = new VerbForms("VERB_NEG_FORM", "Negative form");
    public static final VerbForms VERB_NEG_PAST_FORM = new VerbForms("VERB_NEG_PAST_FORM", "Negative past form");
    public static final VerbForms VERB_PASS_FORM = new VerbForms("VERB_PASS_FORM", "Passive form");
    public static final VerbForms VERB_POT_FORM = new VerbForms("VERB_POT_FORM", "Potential form");
    public static final VerbForms VERB_TA_FORM = new VerbForms("VERB_TA_FORM", "Ta form");
    public static final VerbForms VERB_TE_FORM = new VerbForms("VERB_TE_FORM", "Te form");
    public static final VerbForms VERB_VOL_FORM = new VerbForms("VERB_VOL_FORM", "Volitional form");

    public static void init(){
        // Calling any static method makes the JVM run this class's static initializers first, so
        // after init returns every constant above has been constructed.
        VERB_AFF_FORM.toString();
    }



}
