package io.realm;

/**
 * Stand-in for Realm's configuration. The in-memory Realm opens every database new at the
 * configuration's schema version, so the migration it is given never has an older file to run on.
 */
public class RealmConfiguration {
    /**
     * Every configuration opens the same store, while the real Builder's name() chooses the file.
     */
    final String name = "default.realm";
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
