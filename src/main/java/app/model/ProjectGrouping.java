/*
 * Two project grouping choices; their ordinals follow declaration order, grouped 0 and
 * specific_projects 1.
 */
package app.model;

public enum ProjectGrouping {
	grouped,
	specific_projects
}
