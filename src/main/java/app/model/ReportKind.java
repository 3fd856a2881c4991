/*
 * Three report kinds; their ordinals follow declaration order: gaps 0, time 1, money 2.
 */
package app.model;

public enum ReportKind {
	gaps,
	time,
	money
}
