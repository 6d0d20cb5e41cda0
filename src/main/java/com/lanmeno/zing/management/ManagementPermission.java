package com.lanmeno.zing.management;

import java.security.BasicPermission;

/**
 * <p>
 * The permission checked for Zing management operations.
 * 
 * There are two possible permission names, 'control' and 'monitor'.
 * The actions, if given, must be null or empty.
 */

public final class ManagementPermission extends BasicPermission {

	/**
	 * Keeps the serialized form compatible; change it only if the serialized fields change.
	 */
	private static final long serialVersionUID = -5662261631800904367L;

	/**
	 * Constructor for management permissions.
	 */
    public ManagementPermission(String name) {
        // BasicPermission rejects a null or empty name before the checks below run, so a null name
        // never reaches equals.
        super(name);
        if ((!name.equals("control")) && (!name.equals("monitor"))) {
	    throw new IllegalArgumentException();
	}
    }

    public ManagementPermission(String name, String actions) {
        super(name, actions);
        if ((!name.equals("control")) && (!name.equals("monitor"))) {
	    throw new IllegalArgumentException();
	}
        // The actions string is accepted only so the two-argument form used by policy files works;
        // any non-empty value is rejected.
        if ((actions != null) && (actions.length() != 0)) {
	    throw new IllegalArgumentException();
	}
    }
}
