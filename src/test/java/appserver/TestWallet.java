package appserver;

/** For tests outside this package: a user's coins on the running stand-in, which only a test's own call sets, and an item run out. */
public final class TestWallet {

    private TestWallet() {
    }

    public static void setCoins(int uid, long coins) {
        synchronized (AppServer.store) {
            AppServer.store.users.get(uid).coins = coins;
        }
    }

    public static long coins(int uid) {
        synchronized (AppServer.store) {
            return AppServer.store.users.get(uid).coins;
        }
    }

    /** Lets the user's item with that product id run out a minute ago. */
    public static void expire(int uid, int productId) {
        synchronized (AppServer.store) {
            AppServer.store.users.get(uid).items.get(productId).until = System.currentTimeMillis() - 60_000;
        }
    }
}
