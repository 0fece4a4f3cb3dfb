/*
 * Holds the four precomputed forms of one adjective and returns each through a getter that passes
 * it through the inherited transform. methodByInfo maps each AdjectiveForms constant to the name
 * of its getter. The overrides of getMethodName, getSupportedForms and getRelevant hand that
 * mapping to AbstractInfo. AdjectiveGenerator fills the forms through the package-private setters.
 */
package com.caltevik.japanese.adjectives;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.commons.AbstractInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdjectiveInfo extends AbstractInfo {

	public static final String NAME = "AdjectiveInfo";
	/**
	 * Building this map initializes AdjectiveForms, so the form constants are registered before
	 * the map is used. Keys compare by name.
	 */
	private static final Map<AdjectiveForms, String> methodByInfo = new HashMap<AdjectiveForms, String>() {

		private static final long serialVersionUID = 2527611806458340457L;

		{
			put(AdjectiveForms.ADJ_AFF_FORM, "getAffForm");
			put(AdjectiveForms.ADJ_NEG_FORM, "getNegativeForm");
			put(AdjectiveForms.ADJ_AFF_PAST_FORM, "getPastForm");
			put(AdjectiveForms.ADJ_NEG_PAST_FORM, "getNegativePastForm");
		}
	};

	String affForm;
	String pastForm;
	String negativeForm;
	String negativePastForm;
	boolean iAdjective;

	@Override
	protected String getMethodName(EntryInfo type) {
		return methodByInfo.get(type);
	}

	@Override
	public Set<AdjectiveForms> getSupportedForms() {
		return getSupportedAdjectiveTypes();
	}

	public static Set<AdjectiveForms> getSupportedAdjectiveTypes() {
		// Returns the map's key view, which holds exactly the four forms put above.
		return methodByInfo.keySet();
	}

	@Override
	protected EntryInfo getRelevant(Set<? extends EntryInfo> types) {
		return getRelevant(methodByInfo, types);
	}

	public AdjectiveInfo() {
	}

	public AdjectiveInfo(boolean transformable) {
		super(transformable);
	}

	public void setIAdjective(boolean iAdjective) {
		this.iAdjective = iAdjective;
	}

	void setAffForm(String affForm) {
		this.affForm = affForm;
	}

	void setNegativeForm(String negativeForm) {
		this.negativeForm = negativeForm;
	}

	void setPastForm(String pastForm) {
		this.pastForm = pastForm;
	}

	void setNegativePastForm(String negativePastForm) {
		this.negativePastForm = negativePastForm;
	}

	public String getAffForm() {
		return transform(affForm);
	}

	public String getNegativeForm() {
		return transform(negativeForm);
	}

	public String getPastForm() {
		return transform(pastForm);
	}

	public String getNegativePastForm() {
		return transform(negativePastForm);
	}

	@Override
	public String toString() {
		return toString(this);
	}

	/**
	 * Ends with two newlines, which leaves a blank line after each adjective when several are
	 * printed in a row.
	 */
	protected String toString(AdjectiveInfo adj) {
		StringBuilder sb = new StringBuilder();

		sb.append("aff form: ").append(adj.getAffForm()).append("\n");
		sb.append("neg aff form: ").append(adj.getNegativeForm()).append("\n");
		sb.append("past aff form: ").append(adj.getPastForm()).append("\n");
		sb.append("past neg form: ").append(adj.getNegativePastForm()).append("\n\n");

		return sb.toString();
	}
}
