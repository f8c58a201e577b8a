package appserver;

/** For tests outside this package: what the service's operators and a recharge would do to a user's gift bags on the running stand-in. */
public final class TestGiftBags {

    private TestGiftBags() {
    }

    /** Offers the user a bag of that type, as the operators do. */
    public static void offer(int uid, int bagType) {
        synchronized (AppServer.store) {
            AppServer.store.users.get(uid).bagsOffered.add(bagType);
        }
    }

    /** Gives the user's bag the wheel's draws that a recharge would give. */
    public static void giveDraws(int uid, int draws) {
        synchronized (AppServer.store) {
            AppServer.store.users.get(uid).giftBag.draws += draws;
        }
    }

}
