/*
 * Holds one contact's name, email, phone and a selection flag, with every string starting empty
 * rather than null.
 */
package com.DalriNor.revisionenergy.models;

import java.io.Serializable;

public class ContactObject implements Serializable{
    public String firstName="";
    public String lastName="";
    public String email="";
    public String phoneNumber="";
    public boolean isChecked = false;

}
