package com.adsmogo.model.obj;

/**
 * Stand-in for the mediation SDK's ad network entry: its key is this SDK's publisher id.
 */
public class Ration {

	public String key;
}
