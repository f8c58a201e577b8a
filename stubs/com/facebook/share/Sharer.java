// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in hands on the account that a test's own call consents with (LoginManager.consentAs), else it ends cancelled;
// sharing ends cancelled, app events are dropped, nothing is sent.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
