/* Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not served: see README. */
package com.bytedance.sdk.openadsdk;

/** A reason a player may give for not liking an ad. */
public class FilterWord {
    private final String name;

    FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
