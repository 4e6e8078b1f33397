/*
 * Serializable base type for the app's data models, with a fixed serialVersionUID.
 */
package com.melsaria.powermanager.modules;

import java.io.Serializable;

public class BaseModule implements Serializable {
    private static final long serialVersionUID = 1L;
}
