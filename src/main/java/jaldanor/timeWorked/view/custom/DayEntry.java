package jaldanor.timeWorked.view.custom;

public class DayEntry {
    private String name;
    private String comment;
    private float startTime, endTime;
    private WorkedDayView.SlotKind slotKind;
    private int color;

    /**
     * Mapping: s is returned by getStartTime, e by getEndTime, t by getComment, p by getColor and l
     * by getSlotKind.
     */
    public DayEntry(String n, String t, float s, float e, WorkedDayView.SlotKind l, int p) {
        this.name = n;
        this.comment = t;
        this.startTime = s;
        this.endTime = e;
        this.slotKind = l;
        this.color = p;
    }

    public int getColor() {
        return this.color;
    }

    public String getName() {
        return this.name;
    }

    public float getEndTime() {
        return this.endTime;
    }

    public float getStartTime() {
        return this.startTime;
    }

    public String getComment() {
        return this.comment;
    }

    public WorkedDayView.SlotKind getSlotKind() {
        return this.slotKind;
    }
}
