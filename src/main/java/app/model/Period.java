package app.model;

/**
 * Enumeration Period
 * 
 * week = 0: Refers to the week period
 * month = 1: Refers to the month period
 * year = 2: Refers to the year period
 * 
 */
public enum Period {

	/**
	 *  Refers to the week period
	 */
	week,

	/**
	 * Refers to the month period
	 */
	month,

	/**
	 * Refers to the year period
	 */
	year
	
}
