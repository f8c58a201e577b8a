package appserver;

/** Test helper: a test's own grant of coins to a user of the running server stand-in (the stand-in sells none). */
public final class Coins {

    private Coins() {
    }

    public static void give(int uid, long coins) {
        synchronized (AppServer.store) {
            AppServer.store.users.get(uid).coins = coins;
        }
    }
}
