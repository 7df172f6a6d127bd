/*
 * Builds the fixed list of markets the user can choose from.
 */
package com.melbevan.fordservice.controller;

import com.melbevan.fordservice.model.Country;

import java.util.ArrayList;

/**
 * The markets the app serves.
 */
public class MarketsController {

	public ArrayList<Country> getMarkets() {
		// A new list is built on every call. The order is the order the selector shows:
		// FirstRunTest taps row 1 and expects "AT".
		ArrayList<Country> markets = new ArrayList<Country>();
		markets.add(new Country("Deutschland", "DE"));
		markets.add(new Country("Österreich", "AT"));
		markets.add(new Country("Schweiz", "CH"));
		markets.add(new Country("Frankreich", "FR"));
		return markets;
	}
}
