// Stand-in for the Facebook SDK's Sharer (sharing): what a finished share screen gives back.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
