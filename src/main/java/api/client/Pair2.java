package api.client;

public final class Pair2<F, S> {
    public F first;
    public S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj == this) {
            z = true;
        } else if (!(obj instanceof Pair2)) {
        } else {
            Pair2 pair;
            try {
                pair = (Pair2) obj;
            } catch (ClassCastException e) {
                return false;
            }
            // Null first or second members throw NullPointerException here and in hashCode.
            if (this.first.equals(pair.first) && this.second.equals(pair.second)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Same result as 31*(31*17 + first.hashCode()) + second.hashCode(), since 17*31 = 527.
        return this.second.hashCode() + ((this.first.hashCode() + 527) * 31);
    }
}
