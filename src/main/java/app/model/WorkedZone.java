package app.model;

/**
 * Common view of a worked zone: its in and out actions and its id
 *
 */
public interface WorkedZone {
    /**
     * Action applied when entering the zone.
     */
    UserAction getInAction();
    UserAction getOutAction();
    String getId();
}
