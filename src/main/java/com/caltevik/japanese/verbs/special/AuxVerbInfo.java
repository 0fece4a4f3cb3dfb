/*
 * Wraps another VerbInfo and builds each form by putting this entry's own base text in front of
 * the wrapped verb's form, so the wrapped verb supplies the conjugated part. The base comes from
 * the inherited kana or kanji base in the current writing, converted to romaji when that writing
 * is asked for. Writing changes are forwarded to the wrapped verb so both parts come out in the
 * same script, and the supported forms are those of the wrapped verb.
 */
package com.caltevik.japanese.verbs.special;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.kana.Kana;
import com.caltevik.japanese.verbs.VerbForms;
import com.caltevik.japanese.verbs.VerbInfo;

import java.util.Set;

public class AuxVerbInfo extends VerbInfo
{

    /**
     * Every getter dereferences this, so a null passed to the constructor fails on first use.
     */
    private VerbInfo verbInfo;

    public AuxVerbInfo(VerbInfo verbInfo)
    {
        this.verbInfo = verbInfo;
    }

    @Override
    public void setWriting(EntryWriting form)
    {
        // The wrapped verb picks its output from its own writing, so without this call the base
        // and the ending could come out in different scripts.
        verbInfo.setWriting(form);
        super.setWriting(form);
    }

    private String getBase()
    {
        return getBase(getWriting());
    }

    /**
     * Romaji is derived from the kana base through Kana.kanaToRomaji rather than stored; any
     * writing outside the three cases gives null.
     */
    private String getBase(EntryWriting writing)
    {
        String s;
        switch (writing)
        {
        case ROMAJI:
        {
            s = Kana.kanaToRomaji(getKanaBase());
            break;
        }
        case KANJI:
        {
            s = getKanjiBase();
            break;
        }
        case KANA:
        {
            s = getKanaBase();
            break;
        }
        default:
        {
            s = null;
            break;
        }
        }
        return s;
    }

    @Override
    public String getAffForm()
    {
        // For example, wrapping a SuruVerbInfo in kana writing gives the kana base followed by
        // します.
        return getBase() + verbInfo.getAffForm();
    }

    @Override
    public String getAffPastForm()
    {
        return getBase() + verbInfo.getAffPastForm();
    }

    @Override
    public String getCausForm()
    {
        return getBase() + verbInfo.getCausForm();
    }

    @Override
    public String getCondForm()
    {
        return getBase() + verbInfo.getCondForm();
    }

    @Override
    public String getImpForm()
    {
        return getBase() + verbInfo.getImpForm();
    }

    @Override
    public String getNaiForm()
    {
        return getBase() + verbInfo.getNaiForm();
    }

    @Override
    public String getNakattaForm()
    {
        return getBase() + verbInfo.getNakattaForm();
    }

    @Override
    public String getNegForm()
    {
        return getBase() + verbInfo.getNegForm();
    }

    @Override
    public String getNegPastForm()
    {
        return getBase() + verbInfo.getNegPastForm();
    }

    @Override
    public String getPassForm()
    {
        return getBase() + verbInfo.getPassForm();
    }

    @Override
    public String getPotForm()
    {
        return getBase() + verbInfo.getPotForm();
    }

    @Override
    public String getRootForm()
    {
        return getBase() + verbInfo.getRootForm();
    }

    @Override
    public Set<VerbForms> getSupportedForms()
    {
        return verbInfo.getSupportedForms();
    }

    @Override
    public String getTaForm()
    {
        return getBase() + verbInfo.getTaForm();
    }

    @Override
    public String getTeForm()
    {
        return getBase() + verbInfo.getTeForm();
    }

    @Override
    public String getValue(EntryInfo form, EntryWriting writingForm)
    {
        // Uses the writing passed in for both the base and the wrapped lookup instead of the
        // current writing, so the result can differ from the plain getter for the same form.
        return getBase(writingForm) + verbInfo.getValue(form, writingForm);
    }

    @Override
    public String getValue(EntryInfo form)
    {
        return getBase() + verbInfo.getValue(form);
    }

    @Override
    public String getValue(Set<EntryInfo> types)
    {
        return getBase() + verbInfo.getValue(types);
    }

    @Override
    public String getVolForm()
    {
        return getBase() + verbInfo.getVolForm();
    }

}
