package registry;

/** Handles as ServiceHolder uses them: new ones, and ones derived from another (which keep their parent). */
public final class Handles {
    private Handles() {
    }

    public static final class Handle {
        private final Handle parent;

        private Handle(Handle parent) {
            this.parent = parent;
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public static Handle create() {
            return new Handle(null);
        }

        public static Handle derive(Handle parent) {
            return new Handle(parent);
        }
    }
}
