/*
 * Gson-mapped value holding a count and a list of user ids from the JSON keys count and users.
 * equals, hashCode and toString all cover both fields.
 */
package app.friends.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.kotlin.ViewUtils;

public final class FriendsRequestsMutual {
    @SerializedName("count")
    private final Integer count = null;
    @SerializedName("users")
    private final List<Integer> users = null;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FriendsRequestsMutual)) {
            return false;
        } else {
            if (!ViewUtils.areEqual(this.count, ((FriendsRequestsMutual) other).count)) {
                return false;
            } else {
                return ViewUtils.areEqual(this.users, ((FriendsRequestsMutual) other).users);
            }
        }
    }

    @Override
    public final int hashCode() {
        Integer count = this.count;
        int usersHash = 0;
        int countHash;
        if (count == null) {
            countHash = 0;
        } else {
            countHash = count.hashCode();
        }

        List users = this.users;
        if (users != null) {
            usersHash = users.hashCode();
        }

        // A null field counts as 0: count 2 with an empty list (hash 1) gives 2 * 31 + 1 = 63.
        return countHash * 31 + usersHash;
    }

    @Override
    public final String toString() {
        Integer count = this.count;
        List users = this.users;
        return "FriendsRequestsMutual(count=" + count + ", users=" + users + ")";
    }
}
