/*
 * One parsed localization line: its lookup key and display text.
 */
package com.brisabex.main.slyngine_engine.localization;

public class LocalizationItem {
	public String LocID="";
	public String LocText="";
}
