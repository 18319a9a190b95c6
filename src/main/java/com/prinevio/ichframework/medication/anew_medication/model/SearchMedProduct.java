/*
 * Data holder for one product result: a list of image strings, route, strength, form, two
 * identifiers, a name and rxNorm, each with a plain getter and setter. Only ndcCode carries a Gson
 * SerializedName, so the JSON key ndc_code fills it. The other fields bind under their Java field
 * names through Gson's default naming, for example drugBank_id.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchMedProduct
{
    private ArrayList<String> images;

    private String route;

    private String strength;

    private String form;

    private String drugBank_id;

    private String prescribable_name;

    @SerializedName("ndc_code")
    private String ndcCode;




    public String getNdcCode() {
        return ndcCode;
    }

    public void setNdcCode(String ndcCode) {
        this.ndcCode = ndcCode;
    }

    public String getRxNorm() {
        return rxNorm;
    }

    public void setRxNorm(String rxNorm) {
        this.rxNorm = rxNorm;
    }

    /**
     * Java allows the field to be declared after its accessors; the getter and setter above use it
     * like any other field.
     */
    private String rxNorm;

    public ArrayList<String> getImages ()
    {
        return images;
    }

    public void setImages (ArrayList<String> images)
    {
        this.images = images;
    }

    public String getRoute ()
    {
        return route;
    }

    public void setRoute (String route)
    {
        this.route = route;
    }

    public String getStrength ()
    {
        return strength;
    }

    public void setStrength (String strength)
    {
        this.strength = strength;
    }

    public String getForm ()
    {
        return form;
    }

    public void setForm (String form)
    {
        this.form = form;
    }

    public String getDrugBank_id ()
    {
        return drugBank_id;
    }

    public void setDrugBank_id (String drugBank_id)
    {
        this.drugBank_id = drugBank_id;
    }

    public String getPrescribable_name ()
    {
        return prescribable_name;
    }

    public void setPrescribable_name (String prescribable_name)
    {
        this.prescribable_name = prescribable_name;
    }

    /**
     * toString leaves out ndcCode and rxNorm, so those two values never appear in its output.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [images = "+images+", route = "+route+", strength = "+strength+", form = "+form+", drugBank_id = "+drugBank_id+", prescribable_name = "+prescribable_name+"]";
    }
}
