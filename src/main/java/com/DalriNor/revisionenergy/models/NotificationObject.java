/*
 * One notification log entry with id, message, user, time added and response, all strings that
 * default to empty.
 */
package com.DalriNor.revisionenergy.models;

import java.io.Serializable;

public class NotificationObject implements Serializable {
    public String notification_log_id = "";
    public String message="";
    public String user_id="";
    public String added_on="";
    public String response="";
}
