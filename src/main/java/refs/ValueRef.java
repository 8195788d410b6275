package refs;

// Holder for a value that is filled in and read back later.
public final class ValueRef {
    /**
     * Public and mutable: each reader sees the value set at the moment it reads.
     */
    public String value;
}
