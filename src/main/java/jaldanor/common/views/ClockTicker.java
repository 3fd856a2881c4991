/*
 * Per-second tick: refreshes the view's time, reposting itself only while running stays set.
 */
package jaldanor.common.views;

class ClockTicker implements Runnable {

    final AnalogicClockView clock;

    ClockTicker(AnalogicClockView clock){
        this.clock = clock;
    }

    public void run() {
        clock.updateTime();
        if(clock.running) {
            clock.scheduleTick();
        }
    }
}
