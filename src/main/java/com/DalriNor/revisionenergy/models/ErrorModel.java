package com.DalriNor.revisionenergy.models;

/**
 * An error to show the user: the server's error code and its first message.
 */
public class ErrorModel {
    public int errorCode;
    public String errorMessage = "";
}
