/*
 * One chat message with sender and recipient ids, text, timestamps and chat type, all strings that
 * start empty, not null.
 */
package com.DalriNor.revisionenergy.models;

import java.io.Serializable;

public class MessageObject implements Serializable {

    public String id = "";
    public String fromName="";
    public String from_id="";
    public String to_id="";
    public String message="";
    public String created_at="";
    public String updated_at="";
    public String chat_type="";
}
