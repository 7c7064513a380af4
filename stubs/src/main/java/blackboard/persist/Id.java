// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist;

/** A record's id; its external form is _N_1. */
public class Id {
    final int number;

    Id(int number) {
        this.number = number;
    }

    public String toExternalString() {
        return "_" + number + "_1";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Id && ((Id) other).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public String toString() {
        return toExternalString();
    }
}
