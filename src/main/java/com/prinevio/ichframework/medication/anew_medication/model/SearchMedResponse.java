package com.prinevio.ichframework.medication.anew_medication.model;

import java.util.ArrayList;

/**
 * One drug found by the medication search, with the products it is sold as.
 */
public class SearchMedResponse {
    private String name;
    private ArrayList<SearchMedProduct> products;

    public String getName() {
        return name;
    }

    public ArrayList<SearchMedProduct> getProducts() {
        return products;
    }
}
