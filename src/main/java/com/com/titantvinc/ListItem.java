/*
 * Lets list rows report whether they are headers or regular entries.
 */
package com.com.titantvinc;

public interface ListItem {
	public boolean isHeader();
}
