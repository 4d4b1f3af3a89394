package com.DalriNor.revisionenergy.models;

/**
 * A product of the company that leads are referred for; productID 0 means none chosen.
 */
public class ProductModel {
    public long productID;
    public String productName;
    public String productDescription;
}
