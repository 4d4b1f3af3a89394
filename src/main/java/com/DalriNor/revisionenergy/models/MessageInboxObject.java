/*
 * One inbox row's id, name, unread count, time, last message, type and total, all strings that
 * default to empty.
 */
package com.DalriNor.revisionenergy.models;

import java.io.Serializable;

public class MessageInboxObject implements Serializable {
    public String id = "";
    public String name = "";
    public String unread="";
    public String datetime="";
    public String lastmsg="";
    public String type="";
    public String totalcount="";
}
