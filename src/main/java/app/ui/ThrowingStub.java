/*
 * Both methods throw a NullPointerException and never return an int.
 */
package app.ui;

public final class ThrowingStub {
    public final int computeFirst() {
        throw null;
    }

    public final int computeSecond() {
        throw null;
    }
}
