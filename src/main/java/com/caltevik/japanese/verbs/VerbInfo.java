/*
 * Holds the conjugated forms of one Japanese verb, one field per form, and links every supported
 * VerbForms constant to the name of the getter that returns it. Protected and package-private
 * setters fill the fields. Each public getter passes its field through the inherited transform, so
 * what callers get depends on AbstractInfo's state as well as on the stored text. The static
 * methodByType map is shared by all instances and backs getMethodName, getSupportedForms and
 * getRelevant, so adding a form means adding a field, a getter and a map entry together.
 * Subclasses may override the getters, and toString reads through them.
 */
package com.caltevik.japanese.verbs;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.commons.AbstractInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VerbInfo extends AbstractInfo
{
    static final public String NAME = "VerbInfo";
    /**
     * Maps each of the fifteen forms to the name of its getter, and each string must match a
     * getter declared below letter for letter. The map is filled once in the instance initializer
     * of an anonymous HashMap subclass, which is why that subclass declares its own
     * serialVersionUID.
     */
    private static final Map<VerbForms, String> methodByType = new HashMap<VerbForms, String>()
    {
        private static final long serialVersionUID = -8098115725466744900L;

        {
            put(VerbForms.VERB_AFF_FORM, "getAffForm");
            put(VerbForms.VERB_AFF_PAST_FORM, "getAffPastForm");
            put(VerbForms.VERB_CAUS_FORM, "getCausForm");
            put(VerbForms.VERB_COND_FORM, "getCondForm");
            put(VerbForms.VERB_IMP_FORM, "getImpForm");
            put(VerbForms.VERB_ROOT_FORM, "getRootForm");
            put(VerbForms.VERB_NAI_FORM, "getNaiForm");
            put(VerbForms.VERB_NAKATTA_FORM, "getNakattaForm");
            put(VerbForms.VERB_NEG_FORM, "getNegForm");
            put(VerbForms.VERB_NEG_PAST_FORM, "getNegPastForm");
            put(VerbForms.VERB_PASS_FORM, "getPassForm");
            put(VerbForms.VERB_POT_FORM, "getPotForm");
            put(VerbForms.VERB_TA_FORM, "getTaForm");
            put(VerbForms.VERB_TE_FORM, "getTeForm");
            put(VerbForms.VERB_VOL_FORM, "getVolForm");
        }
    };
    /**
     * Stored forms, read by the getters below; a field that is never set stays null. The fields
     * are package-private, so classes in this package can also reach them directly.
     */
    String kanji;
    String kana;
    String rootForm;
    String naiForm;
    String affForm;
    String negForm;
    String affPastForm;
    String negPastForm;
    String taForm;
    String teForm;
    String condForm;
    String potForm;
    String impForm;
    String volForm;
    String passForm;
    String causForm;
    String nakattaForm;

    public VerbInfo()
    {
        super();
    }

    @Override
    protected String getMethodName(EntryInfo type)
    {
        // Looks the form up in the shared map; a form that is not a key yields null from
        // HashMap.get.
        return methodByType.get(type);
    }

    @Override
    public Set<VerbForms> getSupportedForms()
    {
        return getSupportedVerbForms();
    }

    /**
     * Returns the key-set view of the shared static map, not a copy, so a caller removing an
     * element would remove that form's mapping for every instance.
     */
    public static Set<VerbForms> getSupportedVerbForms()
    {
        return methodByType.keySet();
    }

    @Override
    protected EntryInfo getRelevant(Set<? extends EntryInfo> types)
    {
        // Hands the shared map to the inherited two-argument getRelevant, so the choice is made
        // only among forms this class maps.
        return getRelevant(methodByType, types);
    }

    /**
     * Passes the transformable flag to AbstractInfo; the no-argument constructor leaves that
     * setting to AbstractInfo.
     */
    public VerbInfo(boolean transformable)
    {
        super(transformable);
    }

    /**
     * Each getter below returns its field through transform, so a form that was never set reaches
     * transform as null.
     */
    public String getRootForm()
    {
        return transform(rootForm);
    }

    /**
     * Setters are protected or package-private, so forms are filled by subclasses or by classes in
     * this package rather than by outside callers.
     */
    protected void setRootForm(String rootForm)
    {
        this.rootForm = rootForm;
    }

    public String getNaiForm()
    {
        return transform(naiForm);
    }

    void setNaiForm(String naiForm)
    {
        this.naiForm = naiForm;
    }

    public String getTaForm()
    {
        return transform(taForm);
    }

    void setTaForm(String taForm)
    {
        this.taForm = taForm;
    }

    public String getNakattaForm()
    {
        return transform(nakattaForm);
    }

    protected void setNakattaForm(String nakattaForm)
    {
        this.nakattaForm = nakattaForm;
    }

    public String getAffForm()
    {
        return transform(affForm);
    }

    protected void setAffForm(String affForm)
    {
        this.affForm = affForm;
    }

    public String getNegForm()
    {
        return transform(negForm);
    }

    void setNegForm(String negForm)
    {
        this.negForm = negForm;
    }

    public String getAffPastForm()
    {
        return transform(affPastForm);
    }

    void setAffPastForm(String affPastForm)
    {
        this.affPastForm = affPastForm;
    }

    public String getNegPastForm()
    {
        return transform(negPastForm);
    }

    void setNegPastForm(String negPastForm)
    {
        this.negPastForm = negPastForm;
    }

    public String getTeForm()
    {
        return transform(teForm);
    }

    void setTeForm(String teForm)
    {
        this.teForm = teForm;
    }

    public String getCondForm()
    {
        return transform(condForm);
    }

    void setCondForm(String condForm)
    {
        this.condForm = condForm;
    }

    public String getPotForm()
    {
        return transform(potForm);
    }

    void setPotForm(String potForm)
    {
        this.potForm = potForm;
    }

    public String getImpForm()
    {
        return transform(impForm);
    }

    void setImpForm(String impForm)
    {
        this.impForm = impForm;
    }

    public String getVolForm()
    {
        return transform(volForm);
    }

    void setVolForm(String volForm)
    {
        this.volForm = volForm;
    }

    public String getPassForm()
    {
        return transform(passForm);
    }

    void setPassForm(String passForm)
    {
        this.passForm = passForm;
    }

    public String getCausForm()
    {
        return transform(causForm);
    }

    void setCausForm(String causForm)
    {
        this.causForm = causForm;
    }

    @Override
    public String toString()
    {
        return toString(this);
    }

    /**
     * Builds a fifteen-line listing in three groups separated by blank lines: the four masu forms,
     * the four plain forms, then the seven others. It reads through the getters of verb rather
     * than the fields, so subclasses that override getters are printed with their own results.
     */
    protected String toString(VerbInfo verb)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("masu form aff: ").append(verb.getAffForm()).append("\n");
        sb.append("masu form neg: ").append(verb.getNegForm()).append("\n");
        sb.append("masu past aff: ").append(verb.getAffPastForm()).append("\n");
        sb.append("masu past neg: ").append(verb.getNegPastForm()).append("\n\n");

        sb.append("root form: ").append(verb.getRootForm()).append("\n");
        sb.append("nai form: ").append(verb.getNaiForm()).append("\n");
        sb.append("ta form: ").append(verb.getTaForm()).append("\n");
        sb.append("nakatta form: ").append(verb.getNakattaForm()).append("\n\n");

        sb.append("te form: ").append(verb.getTeForm()).append("\n");
        sb.append("conditional: ").append(verb.getCondForm()).append("\n");
        sb.append("potential: ").append(verb.getPotForm()).append("\n");
        sb.append("imperative: ").append(verb.getImpForm()).append("\n");
        sb.append("volitional: ").append(verb.getVolForm()).append("\n");
        sb.append("passive: ").append(verb.getPassForm()).append("\n");
        sb.append("causative: ").append(verb.getCausForm()).append("\n");

        return sb.toString();
    }
}
