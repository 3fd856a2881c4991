package jaldanor.timeWorked.view.custom;

public class DayEntry {
    private String name;
    private String comment;
    private float startTime, endTime;
    private WorkedDayView.SlotKind listener;
    private int position;

    /**
     * Mapping: s is returned by getWidth, e by getHeight, t by getText, p by getType and l by
     * getListener.
     */
    public DayEntry(String n, String t, float s, float e, WorkedDayView.SlotKind l, int p) {
        this.name = n;
        this.comment = t;
        this.startTime = s;
        this.endTime = e;
        this.listener = l;
        this.position = p;
    }

    public int getType() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public float getHeight() {
        return this.endTime;
    }

    public float getWidth() {
        return this.startTime;
    }

    public String getText() {
        return this.comment;
    }

    public WorkedDayView.SlotKind getListener() {
        return this.listener;
    }
}
