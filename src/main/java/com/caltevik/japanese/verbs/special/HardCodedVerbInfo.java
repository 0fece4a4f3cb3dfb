/*
 * Serves verbs whose forms come from a fixed table instead of being built. Each getter indexes a
 * row for its form and a column for the current writing, and none of these getters goes through
 * transform. setWriting keeps the column index in step with the writing.
 */
package com.caltevik.japanese.verbs.special;

import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.verbs.VerbInfo;

public class HardCodedVerbInfo extends VerbInfo
{
    /**
     * Column index into values; it stays 0 until setWriting is first called, so the first column
     * is used by default.
     */
    private int form = 0;
    /**
     * Rows follow the getter order below, root at 0 through potential at 14. A row shorter than
     * the largest column index reached through setWriting raises ArrayIndexOutOfBoundsException.
     */
    private String[][] values;

    /**
     * 
     * @param values
     *            the first item is the root, then in order, the following
     *            forms: masu, negative masu, past masu, past negative masu, nai,
     *            ta, nakatta, te, imperative, volitional, conditional,
     *            causative, passive, potential
     */
    public HardCodedVerbInfo(String[][] values)
    {
        // The caller's array is kept by reference, so later changes to it show up in the getters.
        this.values = values;
    }

    @Override
    public String getRootForm()
    {
        return values[0][form];
    }

    @Override
    public String getAffForm()
    {
        return values[1][form];
    }

    @Override
    public String getNegForm()
    {
        return values[2][form];
    }

    @Override
    public String getAffPastForm()
    {
        return values[3][form];
    }

    @Override
    public String getNegPastForm()
    {
        return values[4][form];
    }

    @Override
    public String getNaiForm()
    {
        return values[5][form];
    }

    @Override
    public String getTaForm()
    {
        return values[6][form];
    }

    @Override
    public String getNakattaForm()
    {
        return values[7][form];
    }

    @Override
    public String getTeForm()
    {
        return values[8][form];
    }

    @Override
    public String getImpForm()
    {
        return values[9][form];
    }

    @Override
    public String getVolForm()
    {
        return values[10][form];
    }

    @Override
    public String getCondForm()
    {
        return values[11][form];
    }

    @Override
    public String getCausForm()
    {
        return values[12][form];
    }

    @Override
    public String getPassForm()
    {
        return values[13][form];
    }

    @Override
    public String getPotForm()
    {
        return values[14][form];
    }

    @Override
    public void setWriting(EntryWriting form)
    {
        super.setWriting(form);
        // The writing constant's ordinal becomes the column, so the columns of the table must
        // follow the declaration order of EntryWriting.
        this.form = form.ordinal();
    }
}
