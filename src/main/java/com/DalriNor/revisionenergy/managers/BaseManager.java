package com.DalriNor.revisionenergy.managers;

/**
 * Base of the app's managers.
 */
public class BaseManager {
}
