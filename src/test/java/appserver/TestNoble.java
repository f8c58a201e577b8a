package appserver;

/** For tests outside this package: a user's noble level and points on the running stand-in, which only a test's own call sets. */
public final class TestNoble {

    private TestNoble() {
    }

    public static void set(int uid, int level, int points) {
        synchronized (AppServer.store) {
            AppServer.store.users.get(uid).nobleLevel = level;
            AppServer.store.users.get(uid).nobleIntegral = points;
        }
    }

    public static int points(int uid) {
        synchronized (AppServer.store) {
            return AppServer.store.users.get(uid).nobleIntegral;
        }
    }
}
