/*
 * Abstract base whose subclasses flatten themselves into string key/value maps.
 */
package com.zenralix.theme.model;

import java.util.Map;

public abstract class BaseRecord {

    public abstract Map<String,String> toHashMap();
}
