/*
 * Holds two public int fields, index and rowIndex, with no behavior.
 */
package com.melbevan.fordservice.data;

public class SymboleData {
	
	public int index;
	public int rowIndex;

}
