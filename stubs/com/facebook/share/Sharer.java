// Stand-in for the Facebook SDK's sharer (outside code, not served): the result of a share, the id of the post it made.
package com.facebook.share;

public interface Sharer {
    /**
     * There is no getPostId here, unlike the Facebook SDK's Sharer.Result, so the id shows only
     * through toString.
     */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return "Result{postId=" + postId + "}";
        }
    }
}
