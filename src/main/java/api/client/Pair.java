/*
 * Mutable two-value holder whose equality and hash are based on both components.
 */
package api.client;

public final class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj == this) {
            equal = true;
        } else if (!(obj instanceof Pair)) {
        } else {
            Pair pair;
            try {
                pair = (Pair) obj;
            } catch (ClassCastException e) {
                return false;
            }
            // Components are compared with equals, so pairs built separately from equal values
            // match.
            if (this.first.equals(pair.first) && this.second.equals(pair.second)) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // With first hashing to 1 and second to 2, the result is (1 + 527) * 31 + 2 = 16370.
        return this.second.hashCode() + ((this.first.hashCode() + 527) * 31);
    }
}
