// Stand-in for the JPush SDK (push service): the answer to an alias/tag registration; the stand-in always answers code 0 (success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
